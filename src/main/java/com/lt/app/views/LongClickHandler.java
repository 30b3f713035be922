/*
 * Turns a long press on the web view into an action sheet for the link or image under the finger.
 * The touch listener records where the finger went down, and the long-click listener asks the web
 * view for the focused node's href through a message. HitTestMessageHandler then reads the url,
 * src and title, and runs a page script when these are incomplete. The result reaches showMenu,
 * which stores the targets and builds the labels. onOtherButtonClick then copies, opens, shares,
 * captures, saves the image or scans it for a QR code. Image work either decodes a data URI inline
 * or downloads the image under a loading popup.
 */
package com.lt.app.views;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lt.app.ApkInstaller;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.PermissionActivity;
import com.lt.app.config.AppConfig;
import com.lt.app.loading.CaptureSaver;
import com.lt.app.loading.ShareHelper;
import com.baoyz.actionsheet.ActionSheet;
import com.lt.plugin.ArgFunction;
import com.lt.plugin.ResultListener;
import com.lt.plugin.PluginActivity;
import com.nuoxin.app.R;
import com.e.ExtWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own ActionSheet listener, so the sheet built in showMenu reports its taps back to
 * this instance.
 */
public class LongClickHandler implements ActionSheet.ActionSheetListener {

    /**
     * Attaches a handler only when the web view and config are present, feature 14 is allowed, and
     * at least one of flags 11, 12, 13 or ext flag 7 is set. The instance is not stored here; it
     * stays alive through the listeners it installs on the web view.
     */
    public static void showContextMenu(ExtWebView webView, AppConfig appConfig) {
        if (webView != null && appConfig != null && App.isFeatureAllowed(14, true)
                && (appConfig.hasFlag(11) || appConfig.hasFlag(12) ||
                appConfig.hasFlag(13)|| appConfig.hasExtFlag(7))) {
            //start listen
            new LongClickHandler(webView, appConfig.b, appConfig.c);
        }
    }

    private final ExtWebView webView;
    private final List<Integer> menuLabelIds;
    private final boolean canSaveImage;
    private final boolean canCopyImage;
    private final boolean canScanQr;
    private final boolean canOpenUrl;

    private final boolean canShareLink;
    private final boolean canShareImage;
    private final boolean canCapture;

    private LongClickHandler(ExtWebView webView, long flags, long extFlags) {
        super();
        this.webView = webView;
        // This list stays parallel to the labels shown in the sheet, so onOtherButtonClick can map a
        // tapped index back to a string resource id.
        menuLabelIds = new ArrayList<>(5);
        // Each permission is one bit tested against a mask, for example flags 0x1800 enable both
        // save (0x800) and QR scan (0x1000).
        canSaveImage = (flags & 0x800L) == 0x800L;
        // Unlike its neighbours, this one is true when bit 0x80 is clear, so extFlags of 0 still
        // allows copying the image address.
        canCopyImage = (extFlags & 0x80L) == 0x0L;
        canScanQr = (flags & 0x1000L) == 0x1000L;
        canOpenUrl = (flags & 0x2000L) == 0x2000L;

        canShareLink = (extFlags & 0x80000L) == 0x80000L;
        canShareImage = (extFlags & 0x100000L) == 0x100000L;
        canCapture = (extFlags & 0x200000L) == 0x200000L;
        initListeners();
    }

    /**
     * View-local pixel coordinates of the last ACTION_DOWN, read later when the page script has to
     * locate the pressed element.
     */
    private int lastTouchX;
    private int lastTouchY;

    private void initListeners() {
        webView.setLongClickable(true);
        // Only records coordinates and returns false, so the web view still receives every touch
        // event for scrolling and for detecting the long press.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.setTouched();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = (int) event.getX();
                        lastTouchY = (int) event.getY();
                        break;
                }
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only hit types 0, 1, 5, 6, 7 and 8 trigger a lookup; any other type, or a null
                // result, shows nothing.
                ExtWebView.HitTestResultEx result = webView.getLTHitTestResult();
                if (result != null) {
                    switch (result.getType()) {
                        case 0:
                        case 1:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            // The message is delivered to a fresh HitTestMessageHandler once the
                            // web view has filled its bundle with url, src and title.
                            Message message = new Message();
                            message.setTarget(new HitTestMessageHandler(LongClickHandler.this));
                            webView.requestFocusNodeHref(message);
                            break;
                        }
                    }
                }
                // Returning false leaves the long press unconsumed, so the web view's default
                // handling still runs.
                return false;
            }
        });
    }

    private String linkUrl = null;
    private String imageUrl = null;
    private String linkTitle = null;

    private void showMenu(String linkUrl, String imageUrl, String linkTitle) {
        // With capture enabled the sheet can open even on a blank spot; otherwise a link or an
        // image is required.
        if (canCapture || !TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(imageUrl)) {
            // These are kept in fields because the chosen action runs later in onOtherButtonClick.
            this.linkUrl = linkUrl;
            this.imageUrl = imageUrl;
            this.linkTitle = linkTitle;
            PermissionActivity activity = (PermissionActivity) webView.getContext();
            ArrayList<String> items = new ArrayList<>(5);
            menuLabelIds.clear();
            //capture
            if (canCapture) {
                items.add(App.getStringRes(R.string.long_click_capture));
                menuLabelIds.add(R.string.long_click_capture);
            }
            //link
            if (!TextUtils.isEmpty(linkUrl)) {
                if (canOpenUrl) {
                    items.add(App.getStringRes(R.string.long_click_url_browser));
                    menuLabelIds.add(R.string.long_click_url_browser);
                    items.add(App.getStringRes(R.string.long_click_url_copy));
                    menuLabelIds.add(R.string.long_click_url_copy);
                }
                if (canShareLink) {
                    items.add(App.getStringRes(R.string.long_click_share_link));
                    menuLabelIds.add(R.string.long_click_share_link);
                }
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                if (canSaveImage) {
                    items.add(App.getStringRes(R.string.long_click_save));
                    menuLabelIds.add(R.string.long_click_save);
                }
                if (canCopyImage) {
                    items.add(App.getStringRes(R.string.long_click_copy));
                    menuLabelIds.add(R.string.long_click_copy);
                }
                if (canShareImage) {
                    //share
                    items.add(App.getStringRes(R.string.long_click_share_image));
                    menuLabelIds.add(R.string.long_click_share_image);
                }
                if (canScanQr) {
                    //scan
                    items.add(App.getStringRes(R.string.long_click_qr));
                    menuLabelIds.add(R.string.long_click_qr);
                }
            }
            // The fields above are still overwritten when no entry qualifies, for example a link
            // while canOpenUrl and canShareLink are both false, but no sheet appears.
            if (items.size() > 0) {
                String[] itemsArray = new String[items.size()];
                items.toArray(itemsArray);
                ActionSheet.createBuilder(activity, activity.fragmentManager())
                        .setCancelButtonTitle(R.string.cancel)
                        .setOtherButtonTitles(itemsArray)
                        .setCancelableOnTouchOutside(true)
                        .setListener(this)
                        .show();
            }
        }
    }

    @Override
    public void onDismiss(ActionSheet sheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet sheet, int index) {
        // Guards against an index outside the labels built by the latest showMenu call.
        if (index < menuLabelIds.size()) {
            final Context context = webView.getContext();
            final int labelId = menuLabelIds.get(index);
            switch (labelId) {
                case R.string.long_click_url_copy:
                case R.string.long_click_copy: {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        // Both copy entries share this branch; the label id decides whether the
                        // link or the image address goes to the clipboard.
                        cmb.setPrimaryClip(ClipData.newPlainText(null, labelId == R.string.long_click_url_copy ? linkUrl : imageUrl));
                        Toast.makeText(context, R.string.long_click_copy_succ, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case R.string.long_click_capture: {
                    AppConfig appConfig = App.getConfig();
                    CaptureSaver.saveCapture(webView, appConfig.hasExtFlag(22), appConfig.hasExtFlag(23));
                    break;
                }
                case R.string.long_click_save:
                case R.string.long_click_qr: {
                    // A data URI carries the image inline, so it is decoded locally instead of
                    // downloaded.
                    if (imageUrl.startsWith("data:")) {
                        //image/png;base64,
                        int base64Index = imageUrl.indexOf("base64,");
                        // The payload starts 7 characters after the match, the length of
                        // "base64,"; a URI without that marker, or with it at position 0, is
                        // ignored without a message.
                        if (base64Index > 0) {
                            try {
                                byte[] bytes = Base64.decode(imageUrl.substring(base64Index + 7), Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (labelId == R.string.long_click_save) {
                                    requestSaveImage(bitmap);
                                } else {
                                    decodeQrCode(bitmap, AppUtils.showLoadingPopup(webView.getViewEx()));
                                }
                            } catch (Exception ex) {

                            }
                        }
                    } else {
                        // The popup is dismissed in the download callback whether or not a bitmap
                        // arrives, and a null bitmap produces the download-failed toast.
                        final PopupWindow popup = AppUtils.showLoadingPopup(webView.getViewEx());
                        ApkInstaller.downloadBitmap(webView, imageUrl, new ArgFunction<Bitmap, Void>() {
                            @Override
                            public Void apply(Bitmap bitmap) {
                                popup.dismiss();
                                if (bitmap == null) {
                                    Toast.makeText(context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
                                } else {
                                    if (labelId == R.string.long_click_save) {
                                        requestSaveImage(bitmap);
                                    } else {
                                        decodeQrCode(bitmap, popup);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    break;
                }
                case R.string.long_click_url_browser: {
                    AppUtils.openUrl(context, linkUrl, true);
                    break;
                }
                case R.string.long_click_share_image: {
                    ShareHelper.ImageShare share = new ShareHelper.ImageShare();
                    share.imageUrl = imageUrl;
                    share.platform = -1;
                    ShareHelper.shareImage(share, webView, null);
                    break;
                }
                case R.string.long_click_share_link: {
                    ShareHelper.LinkShare share = new ShareHelper.LinkShare();
                    share.url = linkUrl;
                    share.title = linkTitle;
                    ShareHelper.shareLink(share, webView, null);
                    break;
                }
            }
        }
    }

    /**
     * Saving needs storage read and write permission, so the write happens only in the callback
     * when the activity reports the permissions granted; a null bitmap does nothing.
     */
    private void requestSaveImage(final Bitmap bitmap) {
        if (bitmap != null) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final PermissionActivity activity = (PermissionActivity) webView.getContext();
            activity.requestPermissions(new PluginActivity.PermissionCallback() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
                        writeBitmapToGallery(activity, bitmap);
                    }
                }
            }, R.string.perm_no_rw, permissions);
        }
    }

    private void writeBitmapToGallery(Context context, Bitmap bitmap) {
        try {
            // The file lands in the public DCIM folder and is named by the current epoch
            // milliseconds, for example 1700000000000.jpg.
            File saveTo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.valueOf(System.currentTimeMillis()) + ".jpg");
            OutputStream fout = new FileOutputStream(saveTo);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fout);
                fout.flush();
                // The media scanner broadcast makes the new file visible to gallery apps without
                // waiting for a rescan.
                Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                updateIntent.setData(Uri.fromFile(saveTo));
                context.sendBroadcast(updateIntent);
                Toast.makeText(context, R.string.long_click_save_succ, Toast.LENGTH_SHORT).show();
            } finally {
                // Closing in finally releases the stream even when compression throws; the outer
                // catch then drops the error, so a failed save shows no toast.
                fout.close();
            }

        } catch (Exception e) {

        }
    }

    /**
     * The handler binds to the looper of the calling thread, so the decoded text is handled on
     * that thread whichever thread decodeQr reports from.
     */
    private void decodeQrCode(final Bitmap bitmap, final PopupWindow popup) {
        if (bitmap != null) {
            final Handler handler = new QrResultHandler(webView.getContext(), popup);
            ApkInstaller.decodeQr(bitmap, new ResultListener<String>() {
                @Override
                public void onResult(String s) {
                    // What 0 means here is unused; the handler reads only the decoded string in
                    // obj.
                    handler.obtainMessage(0, s).sendToTarget();
                }
            });
        } else if (popup != null) {
            // Image data that decodes to no bitmap has nothing to scan.
            popup.dismiss();
        }
    }

    /**
     * Takes the QR text on the handler's thread, dismisses the loading popup, and either reports
     * failure or opens the result.
     */
    private static class QrResultHandler extends Handler {

        private final Context context;
        private final PopupWindow window;

        QrResultHandler(Context context, PopupWindow window) {
            this.context = context;
            this.window = window;
        }

        @Override
        public void handleMessage(Message msg) {
            if (window != null) {
                window.dismiss();
            }
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(context, R.string.long_click_qr_failed, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // A plain http or https result opens as a page only when ext flag 4 is set;
                    // anything else goes to the app's qr page.
                    if (App.getConfig() != null && App.getConfig().hasExtFlag(4) &&
                            (URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result))) {
                        AppUtils.openPage(context, result, null, true);
                    } else {
                        // The text is URL-encoded as a query value, so "a b&c" becomes
                        // "qr/?x=a+b%26c" before the app resolves it to a full address.
                        String encodedUrl = URLEncoder.encode(result, "UTF-8");
                        String qrUrl = App.getInstance().resolveUrl("qr/?x=" + encodedUrl);
                        AppUtils.openLink(context, qrUrl);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the href lookup posted by the long-click listener and decides whether the page
     * script is needed before showing the menu.
     */
    private final static class HitTestMessageHandler extends Handler {

        private final LongClickHandler owner;

        private HitTestMessageHandler(LongClickHandler owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            String url = data != null ? data.getString("url") : "";
            String src = data != null ? data.getString("src") : "";
            String title = data != null ? data.getString("title") : "";
            // An image is shown at once when there is no link or a title is already known; an
            // image inside a link without a title falls through to the script.
            if (!TextUtils.isEmpty(src)) {
                if (TextUtils.isEmpty(url) || !TextUtils.isEmpty(title)) {
                    owner.showMenu(url, src, title);
                    return;
                }
            }
            // The script takes CSS pixels, so view pixels are divided by density, clamped to at
            // least 1; a touch at x=540 with density 3 becomes 180. The script walks from the
            // element at that point up through its parents, collecting the first href and img src
            // and the first title or text. It stops once both an href and a src are found.
            float density = owner.webView.getContext().getResources().getDisplayMetrics().density;
            if (density < 1) {
                density = 1.0f;
            }
            // collect link, image and title of the element under the touch point
            String script = String.format(
                    "(function(t,e){for(var a=document,i={t:'',a:'',i:'',c:document.cookie}" +
                            ",o=a.elementFromPoint(t,e);o;){var r=o.tagName;if(!i.a&&r&&'a'==r.toLowerCase()&&(i.a=o.href),!i.i&&r&&'img'==r.toLowerCase()&&(i.i=o.src),i.t||(i.t=(o.title?o.title:o.text?o.text:'').trim()),i.a&&i.i)break;o=o.parentNode}return JSON.stringify(i)})(%d,%d);",
                    (int) (owner.lastTouchX / density),
                    (int) (owner.lastTouchY / density));
            final String imageSrc = src;
            final String linkUrl = url;
            final String linkTitle = title;
            owner.webView.evaluateJavascript(script, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    handleValue((String) o);
                }

                public void handleValue(String result) {
                    String image = imageSrc;
                    String title = linkTitle;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // evaluateJavascript returns the JSON text as a quoted string literal,
                            // so nextValue unwraps it first and the inner text is then parsed as
                            // an object.
                            JSONObject pageObj = new JSONObject(new JSONTokener(result).nextValue().toString());
                            if (TextUtils.isEmpty(image)) {
                                image = pageObj.optString("i");
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = pageObj.optString("t");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the image and title are taken from the page; the link stays as the hit
                    // test reported it. A failed or empty script result still shows the menu with
                    // the original values.
                    owner.showMenu(linkUrl, image, title);
                }
            });
        }
    }
}
