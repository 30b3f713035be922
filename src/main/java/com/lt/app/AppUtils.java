package com.lt.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Pages, links and messages shown by the app.
 */
public class AppUtils {

    public static void showErrorDialog(Context context, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(onDismiss).show();
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    /**
     * Opens url outside the app (a view intent) when external, else as a page of the app.
     */
    public static void openUrl(Context context, String url, boolean external) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!external) {
            intent.setClass(context, MainActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
