/*
 * Serves two contact requests for a PluginActivity host and answers a JsCallback with a JSON
 * string or null through PluginRegistry.respond. Both entry points store host and callback in
 * fields and request READ_CONTACTS, finishing with null on denial. pickContact then opens the
 * system picker and reads the chosen contact in onActivityResult. fetchContacts instead queries
 * every contact on an AsyncTask. Both paths build each contact with contactToJson and end in
 * finish, which clears the fields, so a second call made before the first finishes replaces the
 * stored host and callback.
 */
package com.lt.plugin.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.lt.plugin.ContactPlugin;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PContact implements PluginActivity.ResultCallback, ContactPlugin {

    private final String[] permissions = {Manifest.permission.READ_CONTACTS};
    private final String[] projection = new String[]{
            ContactsContract.Contacts._ID,  // 0
            ContactsContract.Contacts.DISPLAY_NAME    // 1
    };
    /**
     * Tags the picker launch so onActivityResult can ignore results that carry any other request
     * code.
     */
    private final int requestCode = 1123;
    /**
     * host and callback are set by each entry point and cleared by finish; they carry one request
     * across the permission callback, the picker round-trip and the background task.
     */
    private PluginActivity host;
    private JsCallback callback;

    /**
     * Always responds with code 0, so the caller tells outcomes apart only by s being a JSON
     * string or null. A null s covers denial, a cancelled pick and no contacts. The stored
     * references are then dropped.
     */
    private void finish(String s) {
        PluginRegistry.respond(0, s, callback);
        host = null;
        callback = null;
    }

    @Override
    public void pickContact(PluginActivity host, JsCallback callback) {
        this.host = host;
        this.callback = callback;
        // Set before asking permission so the picker's result comes back to onActivityResult;
        // fetchContacts starts no activity and sets no listener.
        host.setResultListener(this);
        host.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    finish(null);
                } else {
                    pickContact();
                }
            }
        }, ContactResources.ContactStrings.plugin_contact_n, permissions);
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The result comes back through onActivityResult because the listener was registered
        // before the permission request.
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    public void fetchContacts(PluginActivity host, JsCallback callback) {
        this.host = host;
        this.callback = callback;
        host.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    finish(null);
                } else {
                    loadContacts();
                }
            }
        }, ContactResources.ContactStrings.plugin_contact_n, permissions);
    }

    /**
     * The query runs in doInBackground, and onPostExecute runs on the main thread, so finish and
     * the callback run there too.
     */
    private void loadContacts() {
        new AsyncTask<Void, Void, String>() {

            protected String queryContacts(Void... params) {
                String result = null;
                JSONArray contacts = null;
                ContentResolver cr = host.getContentResolver();
                // A null projection returns every Contacts column, including the _ID, DISPLAY_NAME
                // and HAS_PHONE_NUMBER columns that contactToJson reads.
                Cursor cursor = cr.query(
                        ContactsContract.Contacts.CONTENT_URI,
                        null,
                        null,
                        null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        JSONObject contact = contactToJson(cursor);
                        if (contact != null) {
                            // The array is created only when the first contact converts, so zero
                            // rows gives a null result, not "[]". For example, an empty address
                            // book makes finish(null) look the same as a denied permission.
                            if (contacts == null) {
                                contacts = new JSONArray();
                            }
                            contacts.put(contact);
                        }
                    }

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }

                if (contacts != null) {
                    result = contacts.toString();
                }
                return result;
            }

            @Override
            protected String doInBackground(Void[] params) {
                return queryContacts(params);
            }

            @Override
            protected void onPostExecute(String s) {
                deliver(s);
            }

            protected void deliver(String s) {
                finish(s);
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's code is handled; other results are ignored and the listener stays
        // registered.
        if (requestCode == this.requestCode) {
            // The listener is detached before finish, so the host stops routing activity results
            // to this object.
            host.setResultListener(null);
            String s = null;
            if (resultCode == Activity.RESULT_OK) {
                // data is read only on RESULT_OK; a cancel or any other result code leaves s null.
                JSONObject json = getContactFromUri(data.getData());
                if (json != null) {
                    s = json.toString();
                }
            }
            finish(s);
        }
    }

    /**
     * Reads only the first row of the picked contact's URI; a null or empty cursor gives null. The
     * finally block closes the cursor even if contactToJson throws.
     */
    private JSONObject getContactFromUri(Uri contactUri) {
        JSONObject result = null;
        Cursor cursor = null;
        try {
            cursor = host.getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = contactToJson(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns null only when the cursor is null or has no _ID column. Otherwise it builds id,
     * name, familyName, givenName, phones and emails, and each contact costs one email query plus
     * one phone query when it has numbers. For N listed contacts that is up to 2N extra queries.
     * On a JSONException the trace is printed and the partly filled object is still returned.
     */
    private JSONObject contactToJson(Cursor cursor) {
        JSONObject cJson = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            if (columnIndex >= 0) {
                cJson = new JSONObject();
                try {
                    String id = cursor.getString(columnIndex);
                    cJson.put("id", id);

                    // The empty default applies only when the column is absent; if the column
                    // holds null, put with null removes the mapping and no "name" or "familyName"
                    // key appears.
                    String fullName = "";
                    int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        fullName = cursor.getString(nameIndex);
                    }
                    // The display name is not split: "Ann Lee" gives name and familyName both "Ann
                    // Lee" and an empty givenName.
                    cJson.put("name", fullName);
                    cJson.put("familyName", fullName);
                    cJson.put("givenName", "");

                    JSONArray phones = new JSONArray();
                    JSONArray emails = new JSONArray();

                    // The phone query runs only when HAS_PHONE_NUMBER is positive; otherwise
                    // phones stay an empty array. Emails are queried for every contact.
                    int hasPhoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    if (hasPhoneIndex >= 0) {
                        int hasPhoneNumber = cursor.getInt(hasPhoneIndex);
                        if (hasPhoneNumber > 0) {//有电话号码
                            Cursor phoneCursor = null;
                            try {
                                phoneCursor = host.getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                        new String[]{id},
                                        null);
                                // moveToFirst guards the empty cursor; the loop then takes one
                                // number per row until it passes the last row.
                                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                                    while (!phoneCursor.isAfterLast()) {
                                        int numberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                        if (numberIndex >= 0) {
                                            phones.put(phoneCursor.getString(numberIndex));
                                        }
                                        phoneCursor.moveToNext();
                                    }
                                }
                            } finally {
                                if (phoneCursor != null) {
                                    if (!phoneCursor.isClosed()) {
                                        phoneCursor.close();
                                    }
                                }
                            }
                        }
                    }

                    Cursor emailCursor = null;
                    try {
                        // The selection uses Phone.CONTACT_ID on the Email table; both constants
                        // name the same contact_id column of the data rows, so only this contact's
                        // email rows match.
                        emailCursor = host.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                new String[]{id},
                                null);
                        if (emailCursor != null && emailCursor.moveToFirst()) {
                            while (!emailCursor.isAfterLast()) {
                                // Email.DATA is the data1 column, which holds the email address.
                                int addressIndex = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                                if (addressIndex >= 0) {
                                    emails.put(emailCursor.getString(addressIndex));
                                }
                                emailCursor.moveToNext();
                            }
                        }
                    } finally {
                        if (emailCursor != null) {
                            if (!emailCursor.isClosed()) {
                                emailCursor.close();
                            }
                        }
                    }

                    // Both arrays are always present in the object, and either is empty when no
                    // rows were found.
                    cJson.put("phones", phones);
                    cJson.put("emails", emails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cJson;
    }
}
