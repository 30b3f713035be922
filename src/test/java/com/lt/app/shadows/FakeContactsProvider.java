/*
 * Answers queries from the static contacts list that a test fills. A uri whose first segment is
 * "contacts" yields id, name and a has-phone flag, either for every contact or for the one whose
 * id is the second segment. Other uris yield contact_id and data1 rows of phone or email entries
 * for the id in args[0]. Writes do nothing.
 */
package com.lt.app.shadows;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's contacts provider: the contacts a test adds, with their phones and
 * emails, answered for the contact, phone and email uris the app queries.
 */
public class FakeContactsProvider extends ContentProvider {
    /** id, name, then "phone:..." and "email:..." entries. */
    public static final List<String[]> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("contacts")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            for (String[] contact : contacts) {
                // One path segment lists all contacts; a second one must equal the contact's id,
                // so contacts/7 returns only id "7".
                if (path.size() == 1 || path.get(1).equals(contact[0])) {
                    // has_phone_number is 1 when at least one "phone:" entry exists, else 0.
                    cursor.addRow(new Object[]{contact[0], contact[1], count(contact, "phone:") > 0 ? 1 : 0});
                }
            }
            return cursor;
        }
        // A second segment of "phones" selects phone entries; any other value selects email
        // entries.
        String kind = path.get(1).equals("phones") ? "phone:" : "email:";
        MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "data1"});
        for (String[] contact : contacts) {
            for (int i = 2; i < contact.length; i++) {
                // Only the contact matching args[0] contributes, and the prefix is stripped, so
                // "phone:123" comes back as "123".
                if (contact[0].equals(args[0]) && contact[i].startsWith(kind)) {
                    cursor.addRow(new Object[]{contact[0], contact[i].substring(kind.length())});
                }
            }
        }
        return cursor;
    }

    /**
     * Starts at index 2 to skip id and name, and counts the entries that begin with the prefix.
     */
    private static int count(String[] contact, String kind) {
        int n = 0;
        for (int i = 2; i < contact.length; i++) {
            n += contact[i].startsWith(kind) ? 1 : 0;
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
