/*
 * Measures and clears the app's internal cache directory, plus the external one when storage is
 * mounted, on a background AsyncTask, then reports back in onPostExecute through an optional
 * callback. Sizing adds IntentLauncher.calculateSize over both directories. Clearing passes both
 * directories to IntentLauncher.deleteFiles and then clears the given web view's cache. Each
 * method starts its task at once and returns it, so the caller can keep or cancel it.
 */
package com.lt.app.loading;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.e.ExtWebView;
import com.lt.app.App;
import com.lt.plugin.IntentLauncher;

/**
 * 缓存管理
 */
public final class CacheManager {

    /**
     * 缓存大小计算
     */
    public interface SizeCallback {
        void onSize(long size);
    }

    /**
     * Returns the already started task; with a null callback the size is still computed and then
     * dropped.
     */
    public static AsyncTask computeCacheSize(final SizeCallback callback) {
        return new AsyncTask<Void, Void, Long>() {

            @Override
            protected Long doInBackground(Void... params) {
                final Context context = App.getInstance();
                long size = IntentLauncher.calculateSize(context.getCacheDir());
                // The external cache directory is read only while external storage is mounted;
                // otherwise only the internal size is returned.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    size += IntentLauncher.calculateSize(context.getExternalCacheDir());
                }
                return size;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                if (callback != null) {
                    callback.onSize(aLong);
                }
            }
        }.execute();
    }

    public interface ClearCallback {
        void onCleared();
    }

    public static AsyncTask clearCache(final ClearCallback callback, final ExtWebView webView) {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                final Context context = App.getInstance();
                IntentLauncher.deleteFiles(context.getCacheDir(), false);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    IntentLauncher.deleteFiles(context.getExternalCacheDir(), false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // WebView.clearCache must run on the UI thread, so it happens here after the
                // background deletion rather than in doInBackground.
                if (webView != null) {
                    webView.clearCache(true);
                }
                if (callback != null) {
                    callback.onCleared();
                }
            }
        }.execute();
    }

}
