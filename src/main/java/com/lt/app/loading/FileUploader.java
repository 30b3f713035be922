/*
 * Runs an HTTP request for a page script with Ion and reports progress and the outcome as JSON
 * through PluginRegistry.respond. In multipart mode it first opens FileChooser with the caller's
 * menu flags, then uploads the first chosen URI as a multipart file behind a progress dialog. In
 * plain mode it sends the params as query or body fields right away. startUpload checks the URL,
 * onFilesChosen builds and sends the request, and the completion callback closes any indicator
 * before reporting. The cancel button, progress updates and completion share uploadCall,
 * progressDialog and loadingPopup.
 */
package com.lt.app.loading;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lt.app.ApkInstaller;
import com.lt.app.AppUtils;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.nuoxin.app.R;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

import org.json.JSONObject;

/**
 * 文件上传
 */
public class FileUploader implements FileChooser.UrisCallback {

    /**
     * Results go to the page as JSON through PluginRegistry.respond: "a" is 0 for progress, 1 for success
     * and 2 for error. "b" carries the bytes sent, the response or the reason, and "c" carries the
     * total for progress.
     */
    private final PluginActivity host;
    private final boolean multipart;
    private final JSONObject options;
    private final JsCallback callback;

    /**
     * Kept so the dialog's Cancel button can cancel the running request; completion then reports
     * "canceled".
     */
    private Future uploadCall = null;
    private MaterialDialog progressDialog = null;
    /**
     * Set in startUpload and read later by onFilesChosen, which may run only after the chooser
     * returns.
     */
    private String url;
    private PopupWindow loadingPopup = null;

    private FileUploader(PluginActivity host, boolean multipart, JSONObject options, JsCallback callback) {
        this.host = host;
        this.multipart = multipart;
        this.options = options;
        this.callback = callback;
    }

    private void startUpload() {

        url = options.optString("url");

        // Only http and https URLs pass; an empty URL or one with another scheme is reported as an
        // error, and nothing is sent.
        if (TextUtils.isEmpty(url) || (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url))) {
            notifyError("url should start with http:// or https://");
            return;
        }

        if (multipart) {
            final int menuItems = options.optInt("menuItems");
            // The chooser calls back into onFilesChosen on this instance; no intent or accept
            // types are passed.
            FileChooser.start(host, menuItems, null, null, this);
        } else {
            // Plain requests skip the chooser and go straight to building the request, with no
            // files.
            onFilesChosen(null);
        }
    }

    @Override
    public void onFilesChosen(Uri[] uris) {

        // A cancelled or empty choice ends a multipart upload with an error.
        if (multipart && (uris == null || uris.length == 0)) {
            notifyError("no file to upload");
            return;
        }

        String method = options.optString("method");
        final JSONObject headers = options.optJSONObject("headers");
        final JSONObject params = options.optJSONObject("params");

        //indicator未定义则默认显示
        final boolean indicatorVisible = options.optBoolean("indicator", true);

        // Multipart allows PUT, otherwise POST. Plain requests allow POST, PUT or DELETE and fall
        // back to GET for anything else, including a missing method. The match is case-sensitive,
        // so "post" becomes GET.
        if (multipart) {
            if (!TextUtils.equals(method, "PUT")) {
                method = "POST";
            }
        } else {
            if (!TextUtils.equals(method, "POST") && !TextUtils.equals(method, "PUT") && !TextUtils.equals(method, "DELETE")) {
                method = "GET";
            }
        }

        final Builders.Any.B ub = Ion.with(host)
                .load(method, url);

        //put params
        if (params != null && params.length() > 0) {
            final Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // GET puts params in the query string, multipart sends them as form parts, and
                // other methods send them as body parameters.
                if (TextUtils.equals(method, "GET")) {
                    ub.addQuery(key, params.optString(key));
                } else if (multipart) {
                    ub.setMultipartParameter(key, params.optString(key));
                } else {
                    ub.setBodyParameter(key, params.optString(key));
                }
            }
        }

        //put headers
        if (headers != null && headers.length() > 0) {
            final Iterator<String> keys = headers.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                ub.addHeader(key, headers.optString(key));
            }
        }

        //show indicator
        if (indicatorVisible) {
            // Multipart uploads get a non-cancelable progress dialog whose Cancel button cancels
            // uploadCall; other requests get a loading popup over the content view if that view
            // exists.
            if (multipart) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(host)
                        .content(R.string.uploading)
                        .progress(false, 100, true)
                        .cancelable(false)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                if (uploadCall != null) {
                                    uploadCall.cancel();
                                }
                            }
                        });

                progressDialog = builder.show();
            } else {
                final View container = host.findViewById(R.id.content);
                if (container != null) {
                    loadingPopup = AppUtils.showLoadingPopup(container);
                }
            }
        }

        if (multipart) {
            //file
            String fileParamName = options.optString("name");
            if (TextUtils.isEmpty(fileParamName)) {
                fileParamName = "file";
            }
            // Only uris[0] is uploaded, turned into a File by ApkInstaller.toFile, under the
            // "name" option or "file" by default.
            ub.setMultipartFile(fileParamName, ApkInstaller.toFile(host, uris[0]));

            //setup progress
            ub.uploadProgress(new ProgressCallback() {
                @Override
                public void onProgress(long current, long total) {
                    updateProgress(current, total);
                }
            });
        }

        //on upload
        uploadCall = ub.asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                // Whichever indicator is showing is closed and set to null, so any late progress
                // runnable sees null and returns.
                if (progressDialog != null) {
                    //关闭进度界面
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }

                if (e != null) {
                    //错误
                    notifyError(e instanceof CancellationException ? "canceled" : e.getMessage());
                    e.printStackTrace();
                } else {
                    notifySuccess(result);
                }
            }
        });
    }

    /**
     * Dialog changes are posted with runOnUiThread, while the progress notice to the page is sent
     * from the calling thread.
     */
    private void updateProgress(final long current, final long total) {

        //更新进度条
        if (progressDialog != null) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The answer, or an earlier progress of 100, may have closed the dialog
                    // before this runs.
                    if (progressDialog == null) {
                        return;
                    }
                    int progress = 100;
                    if (total > 0) {
                        // Percent of bytes sent: 512 of 2048 gives 25. A total of 0 or less counts
                        // as 100.
                        progress = (int) (current * 100d / total);
                    }
                    progressDialog.setProgress(progress);
                    // At 100 the body is fully sent but no answer has arrived, so the dialog gives
                    // way to the loading popup until onCompleted closes it.
                    if (progress == 100) {
                        //关闭进度条，保持连接
                        progressDialog.dismiss();
                        progressDialog = null;

                        //显示loading
                        final View container = host.findViewById(R.id.content);
                        if (container != null) {
                            loadingPopup = AppUtils.showLoadingPopup(container);
                        }
                    }
                }
            });
        }

        //通知进度
        try {

            final JSONObject resultObject = new JSONObject();
            resultObject.put("a", 0);
            resultObject.put("b", current);
            resultObject.put("c", total);
            // Progress notices pass true as the last argument, while the final success and error
            // notices pass false.
            PluginRegistry.respond(0, resultObject.toString(), callback, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void notifySuccess(String result) {
        //成功
        try {
            final JSONObject resultObject = new JSONObject();
            resultObject.put("a", 1);
            resultObject.put("b", result);
            PluginRegistry.respond(0, resultObject.toString(), callback, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void notifyError(String reason) {
        //错误
        try {
            final JSONObject resultObject = new JSONObject();
            resultObject.put("a", 2);
            resultObject.put("b", reason);
            PluginRegistry.respond(0, resultObject.toString(), callback, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call creates a separate uploader with its own request, dialog and popup.
     */
    public static void start(PluginActivity activity, boolean multipart, JSONObject options, JsCallback callback) {
        new FileUploader(activity, multipart, options, callback).startUpload();
    }
}
