/*
 * Offers an in-app update when the app configuration lists a newer version code than the installed
 * build, then downloads and installs the new APK. checkUpdate compares the codes and shows a
 * dialog that cannot be dismissed by tapping outside it. Tapping "update now" asks the hosting
 * PermissionActivity for storage read and write permissions, then hands the APK URL to
 * ApkDownloader. ApkDownloader shows a progress dialog and streams the file with Ion to a fixed
 * name in the public Downloads folder. On success it passes that path to ApkInstaller; on failure
 * it shows a toast unless the user cancelled.
 */
package com.lt.app.loading;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.lt.app.ApkInstaller;
import com.lt.app.App;
import com.lt.app.PermissionActivity;
import com.lt.app.config.AppConfig;
import com.lt.plugin.PluginActivity;
import com.nuoxin.app.R;

import java.io.File;

public class UpdateChecker {

    /**
     * The context is cast to PermissionActivity when "update now" is tapped, so any other context
     * type throws there. Nothing is shown when the config or its version is null or the code is
     * not greater: a config code of 12 against an installed 11 shows the dialog, but 11 against 11
     * does not.
     */
    public static void checkUpdate(final Context context){
        final AppConfig config = App.getConfig();
        if (config != null && config.ver != null && config.ver.code > App.getInstance().getVersionCode()  ){  //有新的版本
            new MaterialDialog.Builder(context).title(R.string.newUpdateAvailable).content(config.ver.msg).cancelable(false)
                    .negativeText(R.string.update_later).positiveText(R.string.update_now).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ((PermissionActivity)context).requestPermissions(new PluginActivity.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                downloadApk(context, config.ver.apk);
                            }
                        }
                    }, R.string.perm_no_rw, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }).show();
        }
    }

    private static void downloadApk(Context context, String url){
        // Each call creates a separate downloader with its own dialog and future, so two calls
        // would run two downloads to the same file.
        final ApkDownloader apkDownloader = new ApkDownloader(context, url);
        apkDownloader.start();
    }

    private static class ApkDownloader {

        final Context context;
        final String apkUrl;
        private MaterialDialog progressDialog = null;
        /**
         * Holds the Ion future so the cancel button and the completion callback can reach the
         * running transfer. It stays null until start assigns it.
         */
        private Future downloadTask = null;

        ApkDownloader(Context context, String apkUrl){
            this.context = context;
            this.apkUrl = apkUrl;
        }

        void start(){
            // The progress bar is determinate with max 0 until the first progress callback sets
            // the real maximum in kilobytes.
            progressDialog = new MaterialDialog.Builder(context).title(R.string.newUpdateAvailable).content(R.string.downloading)
                    .progress(false, 0, true).cancelable(false).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (downloadTask != null) {
                                downloadTask.cancel();
                            }
                        }
                    }).show();
                    // The name is fixed, so each download overwrites the APK left by the previous
                    // one.
                    final String filePath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separatorChar + "lt.ver.apk"; // 文件保存路径
                    downloadTask = Ion.with(context).load(apkUrl).progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            // Sizes are shown in kilobytes: a total of 5,242,880 bytes gives a
                            // maximum of 5120.
                            progressDialog.setMaxProgress((int) total / 1024);
                            progressDialog.setProgress((int) downloaded / 1024);
                        }
                    }).write(new File(filePath)).setCallback(new FutureCallback<File>() {

                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (e == null) {
                                progressDialog.dismiss();
                                ApkInstaller.install(context, filePath);
                            } else {// 下载失败
                                progressDialog.dismiss();
                                // Cancelling also completes the future with an exception.
                                // isCancelled separates a user cancel, which shows no toast, from
                                // a real failure.
                                if (!downloadTask.isCancelled()) {
                                    Toast.makeText(context, R.string.down_file_fail, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
        }
    }

}
