/*
 * Stand-in for the QRCodeView of BGAQRCode (a camera QR scanner view; not served by any registry).
 * The camera is a device: startCamera opens it through android.hardware.Camera and tells the
 * delegate when it cannot; frames are not scanned, so no code is read from the camera here.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private Camera camera;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null && delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void startSpotAndShowRect() {
    }

    public void stopSpotAndHiddenRect() {
    }

    public void stopCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
