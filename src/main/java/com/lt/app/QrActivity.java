/*
 * Scans a QR code from the camera or from a picked album image. startWithPermission asks for
 * camera and storage permission and opens the scanner only if they are granted. A decoded result
 * either opens an app page at a resolved URL, or is returned to the caller as "k_result" when
 * "k_needresult" is set. The camera runs from onStart to onStop, and the scan view is released in
 * onDestroy.
 */
package com.lt.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.lt.app.loading.PageOptions;
import com.lt.plugin.ResultListener;
import com.lt.plugin.PluginActivity;
import com.nuoxin.app.R;

import java.net.URLEncoder;

public class QrActivity extends PermissionActivity implements View.OnClickListener, QRCodeView.Delegate {
    /**
     * Both permissions are requested together in a single call.
     */
    private static String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * If the user declines, nothing opens. The intent carries no "k_needresult", so a scanner
     * started this way opens a page instead of returning the result.
     */
    public static void startWithPermission(final PermissionActivity activity) {
        activity.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = new Intent(activity, QrActivity.class);
                    activity.startActivity(intent);
                }
            }
        }, R.string.rationale_ask_again, permissions);
    }

    private QRCodeView scanView;
    private boolean needResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_FullScreen);
        setContentView(R.layout.activity_qr);

        // Defaults to false, so without this extra a result is shown as a page.
        needResult = getIntent().getBooleanExtra("k_needresult", false);
        scanView = findViewById(R.id.zxingview);
        scanView.setDelegate(this);

        findViewById(R.id.nav_back).setOnClickListener(this);
        findViewById(R.id.qr_album).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting here and stopping in onStop means the preview runs only while the activity is
        // visible, and it restarts each time the activity becomes visible again.
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        scanView.stopCamera();
        scanView.stopSpotAndHiddenRect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator service skip the feedback instead of failing.
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onScanQRCodeSuccess(final String result) {
        // Camera scans and album picks both end in handleResult.
        handleResult(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(this, getString(R.string.qr_error, App.getInstance().getErrorMessage()), Toast.LENGTH_LONG).show();
    }

    private void handleResult(final String result) {
        vibrate();

        if (!needResult) {
            try {
                // For example, "a b&c" becomes "a+b%26c", so "qr/?x=a+b%26c" is passed to
                // resolveUrl.
                String ret = URLEncoder.encode(result, "UTF-8");
                String path = App.getInstance().resolveUrl("qr/?x=" + ret);

                PageOptions options = new PageOptions();
                options.showTitle = 11;
                AppUtils.showPage(this, path, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent data = new Intent();
            data.putExtra("k_result", result);
            setResult(Activity.RESULT_OK, data);
        }
        // This runs in both branches, even after a caught exception, so the scanner closes after
        // the first result.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.qr_album:
                ApkInstaller.pickImage(this, new ResultListener<String>() {
                    @Override
                    public void onResult(String data) {
                        // When the picker gives a null or empty string, a failure message is shown
                        // and the scanner stays open.
                        if (TextUtils.isEmpty(data)) {
                            AppUtils.showMessage(QrActivity.this, R.string.long_click_qr_failed);
                        }
                        else {
                            handleResult(data);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
