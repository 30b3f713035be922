/*
 * Implements the notification plugin: setBadge sets or clears the launcher icon count through
 * ShortcutBadger and, on devices from one manufacturer matched by Build.MANUFACTURER, also posts
 * or clears a notification carrying the count. The notification manager is fetched lazily and
 * cached, and notificationId tracks the last posted badge notification so the next call can cancel
 * it first. requestAuth only reports whether notifications are enabled, and getBadge always
 * answers "0".
 */
package com.lt.plugin.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.lt.plugin.JsCallback;
import com.lt.plugin.NotificationPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class PNotification implements NotificationPlugin {

    /**
     * Holds the id of the most recent badge notification; it starts at 100000 and is bumped before
     * each post, so the first one gets 100001.
     */
    private int notificationId = 100000;
    /**
     * Cached by showBadgeNotification and read by createChannel, which therefore may run only
     * after showBadgeNotification has set it.
     */
    private NotificationManager notificationManager = null;

    public boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public void setBadge(JSONObject args, PluginActivity activity, JsCallback callback) {
        // A missing or non-numeric badge reads as 0, and 0 or a negative count removes the icon
        // badge.
        int badge = args.optInt("badge", 0);
        if (badge > 0) {
            ShortcutBadger.applyCount(activity, badge);
        } else {
            ShortcutBadger.removeCount(activity);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // Non-positive counts are passed as 0, which makes showBadgeNotification only cancel
            // the previous notification.
            showBadgeNotification(activity, badge <= 0 ? 0 : badge);
        }
    }

    /**
     * The annotation only affects lint checks; it does not guard the caller's API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showBadgeNotification(Context context, int badge) {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (this.notificationManager == null) {
            return;
        }
        // The previous badge notification is always cancelled first, so at most one is shown;
        // setBadge 3 then setBadge 5 posts 100001, then cancels it and posts 100002.
        this.notificationManager.cancel(this.notificationId);
        if (badge < 1) {
            return;
        }
        String title = "";
        // The content is the pn_notify string resource formatted with the badge count.
        String content = context.getString(ResourceIds.StringIds.pn_notify, badge);
        Intent launchIntent = null;
        int iconRes = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            iconRes = packageInfo.applicationInfo.icon;
            if (packageInfo.applicationInfo.labelRes > 0) {
                title = context.getResources().getString(packageInfo.applicationInfo.labelRes);
            } else {
                title = packageInfo.applicationInfo.nonLocalizedLabel.toString();
            }
        } catch (Exception ex) {
            // A failure here is only logged, leaving the icon at 0 and the title empty, and the
            // notification is still posted.
            ex.printStackTrace();
        }
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(iconRes)
                .setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, 0));
        // On API 26 and later the channel is created and assigned; below that the builder is used
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            builder.setChannelId("com.ym.app");
        }
        Notification notification = builder.build();
        this.notificationId++;
        // ShortcutBadger attaches the count to the notification before it is posted.
        ShortcutBadger.applyNotification(context.getApplicationContext(), notification, badge);
        this.notificationManager.notify(this.notificationId, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        String id = "com.ym.app";
        CharSequence name = "ShortcutBadger Sample";
        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public void getBadge(JSONObject args, PluginActivity activity, JsCallback callback) {
        // Always answers the string "0"; no badge count is stored to read back.
        PluginRegistry.respond("0", callback);
    }

    public void requestAuth(JSONObject args, PluginActivity activity, JsCallback callback) {
        // Reports whether notifications are enabled; no permission prompt is shown.
        PluginRegistry.respond(this.areNotificationsEnabled(activity), callback);
    }
}
