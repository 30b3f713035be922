/*
 * Builds ACTION_SEND intents for an image or a link and hands each to the system chooser through
 * share. shareImage downloads the image, writes it as a JPEG into the cache directory and shares
 * it as a content uri with read permission, while shareLink and shareByType send plain text. When
 * the handler passed along is a ShareHandler, share stores it as the current one before the
 * chooser starts, where ShareHandler.getCurrent can find it once the result comes back.
 */
package com.lt.app.loading;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.e.ExtWebView;
import com.lt.app.ApkInstaller;
import com.lt.plugin.ArgFunction;
import com.lt.plugin.FileProviderHelper;
import com.nuoxin.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shares pages, links and images through the system's share sheet. A ShareHandler given as handler
 * waits for the result.
 */
public class ShareHelper {

    public static class ImageShare {
        public String imageUrl;
        public int platform;
    }

    public static class LinkShare {
        public String url;
        public String title;
    }

    /** Downloads the image and shares it as a JPEG file. */
    public static void shareImage(ImageShare share, final ExtWebView webView, final Object handler) {
        ApkInstaller.downloadBitmap(webView, share.imageUrl, new ArgFunction<Bitmap, Void>() {
            @Override
            public Void apply(Bitmap bitmap) {
                Context context = webView.getContext();
                if (bitmap == null) {
                    Toast.makeText(context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
                    return null;
                }
                // Every image share writes the same cache file, so each one replaces the image of
                // the one before.
                File file = new File(context.getCacheDir(), "share.jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                // The file goes out as a FileProvider content uri, and the read grant flag lets
                // the receiving app open it.
                share(context, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, FileProviderHelper.getUriForFile(context, file))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), handler);
                return null;
            }
        });
    }

    public static void shareLink(LinkShare share, ExtWebView webView, Object handler) {
        // The text is the title and the url joined by a space, so title "News" and url U give
        // "News U"; with a null or empty title only the url is sent.
        share(webView.getContext(), new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, share.title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(share.title) ? share.url : share.title + " " + share.url), handler);
    }

    /**
     * Shares the page shown in webView as a link, whatever the type (9 from the drawer).
     */
    public static void shareByType(int type, ExtWebView webView, Object data, Object handler, boolean silent) {
        // type, data and silent are not read here: the page's current url and title always go out
        // as a link.
        LinkShare share = new LinkShare();
        share.url = webView.getUrl();
        share.title = webView.getTitle();
        shareLink(share, webView, handler);
    }

    private static void share(Context context, Intent intent, Object handler) {
        // Any other handler object, null included, leaves the stored ShareHandler as it was.
        if (handler instanceof ShareHandler) {
            ShareHandler.setCurrent((ShareHandler) handler);
        }
        try {
            // Exceptions from starting the chooser are printed and swallowed, so the caller sees
            // no failure and a handler stored just above stays set.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
