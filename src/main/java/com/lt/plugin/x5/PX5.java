/*
 * Reports the size of, and clears, a "VideoCache" directory kept in internal app storage and, when
 * external storage is mounted, in external app storage too, and opens video URLs in the TBS
 * player. The size and clear operations run their file work in an AsyncTask background step and
 * answer through PluginRegistry.respond in onPostExecute. setup reuses clearVideoCache with null
 * arguments and a null callback.
 */
package com.lt.plugin.x5;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.X5Plugin;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.IntentLauncher;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;

import org.json.JSONObject;

public class PX5 implements X5Plugin {


    /**
     * Adds the internal directory's size to the external one's, e.g. 1024 plus 2048 gives 3072,
     * and responds with that total as a decimal string.
     */
    public void videoCacheSize(JSONObject args, final PluginActivity activity, final JsCallback callback) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                long size = IntentLauncher.calculateSize(new File(activity.getFilesDir(), "/VideoCache"));
                // The external directory counts only while storage is mounted, because
                // getExternalFilesDir can return null when it is not available.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    size += IntentLauncher.calculateSize(activity.getExternalFilesDir("VideoCache"));
                }
                return size;
            }

            @Override
            protected void onPostExecute(Long o) {
                PluginRegistry.respond(String.valueOf(o), callback);
            }
        }.execute();
    }

    public void clearVideoCache(JSONObject args, final PluginActivity activity, final JsCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Uses the same mounted check as videoCacheSize, then responds true whatever
                // deleteFiles did.
                IntentLauncher.deleteFiles(new File(activity.getFilesDir(), "/VideoCache"), false);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    IntentLauncher.deleteFiles(activity.getExternalFilesDir("VideoCache"), false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                PluginRegistry.respond(true, callback);
            }
        }.execute();
    }

    public void playVideo(JSONObject args, PluginActivity activity, JsCallback callback) {
        String url = args.optString("url");
        boolean br = false;
        // An absent "url" gives an empty string from optString, so the player is not opened and
        // false is sent.
        if (!TextUtils.isEmpty(url) && TbsVideo.canUseTbsPlayer(activity)) {
            TbsVideo.openVideo(activity, url);
            br = true;
        }
        PluginRegistry.respond(br, callback);
    }

    @Override
    public void setup(PluginActivity activity) {
        // The args parameter is never read by clearVideoCache, so null is accepted there.
        clearVideoCache(null, activity, null);
    }
}
