/*
 * Saves a screenshot of an ExtWebView as a JPEG in the public DCIM folder and can then offer the
 * file through the system share chooser. saveCapture checks the host context, a feature switch and
 * storage permissions. Only a granted permission callback leads to saveBitmapToGallery, which
 * captures, compresses and writes the bitmap and announces the file to the media scanner.
 * shareFile then wraps the file in a FileProvider URI. Errors while saving or sharing are only
 * printed, so callers receive no result.
 */
package com.lt.app.loading;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.e.ExtWebView;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.PermissionActivity;
import com.lt.plugin.FileProviderHelper;
import com.lt.plugin.PluginActivity;
import com.nuoxin.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 捕获页面并保存
 */
public class CaptureSaver {

    /**
     * fullPage goes straight to captureBitmap, and share decides whether the chooser opens after
     * saving; a view without a context returns silently.
     */
    public static void saveCapture(final ExtWebView webView, final boolean fullPage, final boolean share) {

        if (webView == null || webView.getContext() == null) {
            return;
        }
        if (!(webView.getContext() instanceof PermissionActivity)) {
            //webview所在context未实现请求权限，不做保存
            return;
        }
        if (!App.isEnabled(54, true)) {
            //已禁用该功能
            AppUtils.showToast(webView.getContext(), R.string.m_n);
            return;
        }
        final String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ((PermissionActivity) webView.getContext()).requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // Runs only after the permission request finishes; a refusal ends the flow
                    // without any message from this class.
                    saveBitmapToGallery(webView, fullPage, share);
                }
            }
        }, R.string.perm_no_rw, permissions);
    }

    private static void saveBitmapToGallery(ExtWebView webView, boolean fullPage, boolean share) {

        try {

            Context context = webView.getContext();
            // Named by the current time in milliseconds plus .jpg, inside the public DCIM
            // directory.
            final File file = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    String.valueOf(System.currentTimeMillis()) + ".jpg"
            );
            final OutputStream os = new FileOutputStream(file);
            try {

                Bitmap bitmap = webView.captureBitmap(fullPage);
                // Quality 85 out of 100 is written straight into the file stream, and the stream
                // is flushed before the media scanner broadcast so the scanner sees the full file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                os.flush();

                //通知媒体库更新
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);

                Toast.makeText(context, R.string.capture_saved, Toast.LENGTH_SHORT).show();

                if (share) {
                    shareFile(context, file);
                }

            } finally {
                // Closed in finally so the file handle is released even when capture or
                // compression throws; the outer catch then prints the error.
                os.close();
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void shareFile(Context context, File file) {
        // A FileProvider content URI is used instead of the file URI, and
        // FLAG_GRANT_READ_URI_PERMISSION gives the receiving app read access to it.
        final Uri uri = FileProviderHelper.getUriForFile(context, file);
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        try {
            // Guarded so that having no share target only prints the exception.
            context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.share_to)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
