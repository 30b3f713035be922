/*
 * Checks the push plugin from the page side and from the message side. The first test calls bridge
 * functions to read the client id, bind an alias, set tags, turn push off and read its state. Each
 * call's single reply is compared to the callback script that reply builds. The second test
 * registers a listener and hands a transmit message straight to the intent service. It checks that
 * the page receives the message as a kept callback and that the posted notification opens the
 * payload URL in MainActivity.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lt.plugin.gtpush.PushIntentService;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds the callback script expected for call id "1", with error 0 and keep false. The data
     * is stringified and then JSON-quoted, so reply(true) gives ltCallback("1",0,"true",false).
     */
    static String reply(Object data) {
        return "ltCallback(\"1\",0," + JSONObject.quote(String.valueOf(data)) + ",false)";
    }

    @Test
    public void thePageReadsAndSetsThePushState() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        // The expected id is read from the SDK itself, so the test does not depend on its value.
        String clientId = PushManager.getInstance().getClientid(activity);
        assertEquals(Collections.singletonList(reply(clientId)), Host.call(activity, "g.getClientid", "{}"));
        assertEquals(Collections.singletonList(reply(true)), Host.call(activity, "g.bindAlias", "{\"alias\":\"u1\"}"));
        assertEquals(Collections.singletonList(reply(true)), Host.call(activity, "g.setTag", "{\"tags\":[\"vip\",\"北京\"]}"));
        // A tag containing a comma is expected to make setTag reply false, while the non-ASCII tag
        // in the previous call is accepted.
        assertEquals(Collections.singletonList(reply(false)), Host.call(activity, "g.setTag", "{\"tags\":[\"vip\",\"a,b\"]}"));
        Host.send(activity, "g.turnOffPush", "{}");
        // The replies to turnOffPush are collected here, so the next call's reply list holds only
        // the isPushTurnedOn answer.
        Host.replies(activity, 2);
        assertEquals(Collections.singletonList(reply(false)), Host.call(activity, "g.isPushTurnedOn", "{}"));
    }

    static void deliver(String messageId, String payload) {
        // Wraps the payload bytes in a GTTransmitMessage under the SDK's message extra. It then
        // runs the service's handleIntent synchronously, so its effects are visible as soon as
        // deliver returns.
        Intent message = new Intent().putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage(messageId, payload.getBytes()));
        Robolectric.buildIntentService(PushIntentService.class, message).create().handleIntent();
    }

    @Test
    public void aPushMessageReachesTheListeningPageAndPostsItsNotification() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        // The reply to setListener is collected now, so that the last evaluated script afterwards
        // is the message callback.
        Host.send(activity, "g.setListener", "{}");
        Host.replies(activity, 2);
        String payload = "{\"notify\":true,\"title\":\"新消息\",\"content\":\"你好\",\"url\":\"http://127.0.0.1:1/news\"}";
        deliver("m1", payload);
        // The expected data is a JSON object with messageId and the raw payload string, quoted as
        // the data argument and sent with keep true.
        assertEquals("ltCallback(\"1\",0," + JSONObject.quote(new JSONObject().put("messageId", "m1").put("payload", payload).toString()) + ",true)",
                Host.page(activity).getLastEvaluatedJavascript());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With "notify":true, one notification is expected. Its title comes from the payload, and
        // its content intent targets MainActivity with the payload url as data.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("http://127.0.0.1:1/news", open.getDataString());
        assertTrue(open.getComponent().getClassName().endsWith("MainActivity"));
    }
}
