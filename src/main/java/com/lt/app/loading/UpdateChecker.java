package com.lt.app.loading;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.f.b.w;
import com.lt.app.ApkInstaller;
import com.lt.app.App;
import com.lt.app.PermissionActivity;
import com.lt.app.config.AppConfig;
import com.lt.plugin.PluginActivity;
import com.nuoxin.app.R;

import java.io.File;

public class UpdateChecker {

    public static void checkUpdate(final Context context){
        final AppConfig config = App.getConfig();
        if (config != null && config.ver != null && config.ver.code > App.getInstance().getVersionCode()  ){  //有新的版本
            new MaterialDialog.Builder(context).ʻ(R.string.newUpdateAvailable).ʼ(config.ver.msg).ʻ(false)
                    .ʾ(R.string.update_later).ʽ(R.string.update_now).ʻ(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ((PermissionActivity)context).requestPermissions(new PluginActivity.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                downloadApk(context, config.ver.apk);
                            }
                        }
                    }, R.string.perm_no_rw, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                }
            }).ʽ();
        }
    }

    private static void downloadApk(Context context, String url){
        final ApkDownloader apkDownloader = new ApkDownloader(context, url);
        apkDownloader.start();
    }

    private static class ApkDownloader {

        final Context context;
        final String apkUrl;
        private MaterialDialog progressDialog = null;
        private com.f.a.b.e downloadTask = null;

        ApkDownloader(Context context, String apkUrl){
            this.context = context;
            this.apkUrl = apkUrl;
        }

        void start(){
            progressDialog = new MaterialDialog.Builder(context).ʻ(R.string.newUpdateAvailable).ʼ(R.string.downloading)
                    .ʻ(false, 0, true).ʻ(false).ʾ(R.string.cancel).ʼ(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (downloadTask != null) {
                                downloadTask.ʼ();
                            }
                        }
                    }).ʽ();
                    final String filePath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separatorChar + "lt.ver.apk"; // 文件保存路径
                    downloadTask = com.f.b.k.ʻ(context).ʾ(apkUrl).ʾ(new w() {
                        @Override
                        public void ʻ(long downloaded, long total) {
                            progressDialog.ʼ((int) total / 1024);
                            progressDialog.ʻ((int) downloaded / 1024);
                        }
                    }).ʼ(new File(filePath)).ʻ(new com.f.a.b.f<File>() {

                        @Override
                        public void ʻ(Exception e, File file) {
                            if (e == null) {
                                progressDialog.dismiss();
                                ApkInstaller.install(context, filePath);
                            } else {// 下载失败
                                progressDialog.dismiss();
                                if (!downloadTask.isCancelled()) {
                                    Toast.makeText(context, R.string.down_file_fail, 1).show();
                                }
                            }
                        }
                    });
        }
    }

}
