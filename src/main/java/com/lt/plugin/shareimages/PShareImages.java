/*
 * Downloads up to nine http or https images, saves each as a JPEG in the public Downloads folder
 * and sends them, with optional text, to a fixed external app through an explicit
 * ACTION_SEND_MULTIPLE intent. shareImages checks the activity option and the storage permissions,
 * then starts shareNext at index 0. shareNext walks the path list one entry at a time, and each
 * download's completion callback calls it again, so downloads run strictly in sequence under one
 * progress dialog. When the list runs out or nine images are collected, shareToWeChat closes the
 * dialog and launches the intent.
 */
package com.lt.plugin.shareimages;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.ShareImagesPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PShareImages implements ShareImagesPlugin {

    /**
     * Set by shareImages and read by the asynchronous download chain, so a second share started
     * while one is running replaces the activity the first one uses.
     */
    private PluginActivity activity;
    /**
     * -1 means not yet looked up; getWeChatVersion stores the result, including 0 on failure, for
     * the life of this object.
     */
    private int wxVersionCode = -1;

    @Override
    public void shareImages(final PluginActivity activity, final String text, final List<String> paths) {
        if(!activity.handleOption(Build.VERSION_CODES.M,true)) {
            IntentLauncher.showMessage(activity, ResourceIds.StringIds.plugin_shareimages_mn);
            return;
        }
        this.activity = activity;
        activity.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean pass) {
                if(pass) {
                    shareNext(text, paths, 0, new ArrayList<Uri>(), null);
                }
            }
        }, ResourceIds.StringIds.plugin_shareimages_perm_no_rw, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void shareNext(final String text, final List<String> paths, final int index, final ArrayList<Uri> uris, MaterialDialog pd) {
        // Ends the chain: with paths [a, b, c] the calls run at index 0, 1 and 2 and stop at 3;
        // the nine-item cap counts saved images, not paths tried.
        if(paths == null || paths.size() == 0 || index >= paths.size() || uris.size() >= 9) {
            shareToWeChat(text, uris, pd);
            return;
        }
        final String path = paths.get(index);
        final int next = index + 1;
        if(!(URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path))) {
            shareNext(text, paths, next, uris, pd);
            return;
        }
        // The dialog is made on the first downloadable path and then passed along, so a list with
        // no http or https paths shows none.
        if(pd  == null) {
            pd = new MaterialDialog.Builder(activity)
                    .title(ResourceIds.StringIds.plugin_shareimages_share_to_tm)
                    .content(ResourceIds.StringIds.plugin_shareimages_share_to_dm)
                    .progress(false, 0, true)
                    .cancelable(false)
                    .show();
        }
        final MaterialDialog pdc = pd;
        // The maximum is the full list size and progress is set to next, so skipped entries still
        // move the bar: for three paths where the second is local, it shows 1 and then 3.
        pdc.setMaxProgress(paths.size());
        Ion.with(activity).load(path).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap) {
                if(bitmap != null) {
                    FileOutputStream fos = null;
                    try {
                        bitmap = IntentLauncher.scaleBitmap(bitmap, 800, 2400);
                        File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        if(!saveDir.exists()) {
                            saveDir.mkdir();
                        }
                        // Files are named by one-based position, so each share overwrites
                        // same-named files from an earlier share, and a failed download leaves a
                        // gap, for example share1 and share3.
                        File file = new File(saveDir, "share" + next + ".jpg");
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.flush();
                        final Uri uri = Uri.fromFile(file);
                        uris.add(uri);
                        Log.i("LT-APP.shareImages", uri.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        if(fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                // Runs whether or not the download or save worked, so one bad image only drops
                // that image from the share.
                pdc.setProgress(next);
                shareNext(text, paths, next, uris, pdc);
            }
        });
    }

    private void shareToWeChat(final String text, final ArrayList<Uri> uris, MaterialDialog pd) {
        if(pd != null) {
            pd.dismiss();
        }
        // The dialog is dismissed before this check, so an empty result ends quietly with nothing
        // shown.
        if(TextUtils.isEmpty(text) && uris.size() == 0) {
            return;
        }
        final Intent intent = new Intent();
        final ComponentName compName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(compName);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if(uris.size() > 0) {
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Allow file:// uris to be passed to the other app
                try {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                } catch (Exception e) {
                    Toast.makeText(activity, "StrictMode Policy Error", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        if(!TextUtils.isEmpty(text)) {
            intent.putExtra("Kdescription", text);
            // With a reported version of 1320 or more, the text is also copied to the clipboard,
            // and a long toast placed 60 dp below the top of the screen says so.
            if(getWeChatVersion(activity) >= 1320) {
                final ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
                    final int offY = (int) (60 * activity.getResources().getDisplayMetrics().density);
                    final Toast toast = Toast.makeText(activity, ResourceIds.StringIds.plugin_shareimages_text_copied, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offY);
                    toast.show();
                }
            }
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the activity, such as the target app being absent, is shown as
            // the not-installed message.
            Toast.makeText(activity, ResourceIds.StringIds.plugin_shareimages_wx_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    private int getWeChatVersion(Context context) {
        if(wxVersionCode >= 0) {
            return wxVersionCode;
        }
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            wxVersionCode = packageInfo != null ? packageInfo.versionCode : 0;
        } catch (Exception e) {
            wxVersionCode = 0;
            e.printStackTrace();
        }
        return wxVersionCode;
    }
}
