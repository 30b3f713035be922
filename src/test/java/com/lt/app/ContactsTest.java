/*
 * Robolectric tests of the page bridge's contacts calls, run against a fake contacts provider.
 * Before each test the fake's static row list is reset and seeded with two contacts, the fake is
 * registered under the contacts authority, and MainActivity opens on a local address. Each test
 * drives the bridge through Host and compares the script the page ran with the text built by
 * reply(). The static row list is shared by every test, so its order of setup matters.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lt.app.shadows.FakeContactsProvider;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    MainActivity activity;

    @Before
    public void contacts() {
        // The row list is static and outlives each test, so without this clear every run would add
        // the same two contacts again.
        FakeContactsProvider.contacts.clear();
        // Each row is an id, a display name, then tagged entries. The first row has one phone and
        // one email, and the second has only an email, which is why contact 2 answers with an
        // empty phones array.
        FakeContactsProvider.contacts.add(new String[]{"1", "张三", "phone:13800000000", "email:zs@example.com"});
        FakeContactsProvider.contacts.add(new String[]{"2", "李四", "email:ls@example.com"});
        // Registered under "com.android.contacts" so the app's queries of that authority reach the
        // fake.
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        activity = Host.startPage("http://127.0.0.1:1/");
    }

    /**
     * Builds the script the page expects: callback id "1" (the id Host.send passes), error 0, the
     * data as a quoted JSON string or a bare null, and false for keepCallback. For example,
     * reply("x") gives ltCallback("1",0,"x",false).
     */
    static String reply(String data) {
        return "ltCallback(\"1\",0," + (data == null ? "null" : org.json.JSONObject.quote(data)) + ",false)";
    }

    @Test
    public void readAllAnswersEachContactWithPhonesAndEmails() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // These one-word names land whole in familyName, and givenName stays empty.
        assertEquals(Collections.singletonList(reply("[{\"id\":\"1\",\"name\":\"张三\",\"familyName\":\"张三\",\"givenName\":\"\","
                        + "\"phones\":[\"13800000000\"],\"emails\":[\"zs@example.com\"]},"
                        + "{\"id\":\"2\",\"name\":\"李四\",\"familyName\":\"李四\",\"givenName\":\"\",\"phones\":[],\"emails\":[\"ls@example.com\"]}]")),
                Host.call(activity, "app.contacts", "{}"));
    }

    @Test
    public void pickOneAnswersThePickedContact() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.send(activity, "app.pickContact", "{}");
        Host.pumpFor(100);
        // Picking starts an activity for result; the test checks it is ACTION_PICK and then feeds
        // back a contact URI.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result URI points at id 2, so only 李四 is answered.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
        assertEquals(reply("{\"id\":\"2\",\"name\":\"李四\",\"familyName\":\"李四\",\"givenName\":\"\",\"phones\":[],\"emails\":[\"ls@example.com\"]}"),
                Host.page(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void aDeniedPermissionAnswersNothing() throws Exception {
        // READ_CONTACTS is not granted in this test, so the call asks for the permission instead
        // of answering.
        Host.send(activity, "app.contacts", "{}");
        Host.pumpFor(100);
        // 54321 is the request code of the app's permission request, the same code FileInputTest
        // sees. A denial answers error 0 with null data.
        activity.onRequestPermissionsResult(54321, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(reply(null), Host.page(activity).getLastEvaluatedJavascript());
    }
}
