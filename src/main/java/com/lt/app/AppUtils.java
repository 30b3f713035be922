package com.lt.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

import com.lt.app.loading.LoadingPopup;
import com.lt.app.loading.PageOptions;
import com.lt.plugin.IntentLauncher;

/**
 * Pages, links and messages shown by the app.
 */
public class AppUtils {

    public static void showErrorDialog(Context context, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(onDismiss).show();
    }

    /** The loading spinner of the configured style, centred over view's window. */
    public static PopupWindow showLoadingPopup(View view) {
        LoadingPopup popup = LoadingPopup.create(view.getContext(), App.getSettings().ls);
        popup.showAtCenter(view);
        return popup;
    }

    public static void showToast(Context context, int resId) {
        IntentLauncher.showToast(context, resId);
    }

    public static void toast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        IntentLauncher.showMessage(context, resId);
    }

    public static boolean isWebUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /** Opens a page of the app; the options and the new-window flag are not used here. */
    public static void openPage(Context context, String url, Object options, boolean newWindow) {
        openUrl(context, url, false);
    }

    public static void showPage(Context context, String url, PageOptions options) {
        openPage(context, url, options, true);
    }

    /** A web address as a page of the app, any other link (tel:, mailto:...) outside it. */
    public static void openLink(Context context, String link) {
        openUrl(context, link, !isWebUrl(link));
    }

    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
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
