/*
 * Shows a dialog that cannot be cancelled and runs fingerprint identification while it is visible,
 * then reports a single boolean result to a listener. newInstance stores the authenticator, the
 * listener and an optional reason text. Identification starts in onResume with 5 as the attempt
 * limit and is cancelled in onPause. A success closes the dialog with true after 1.1 s. A mismatch
 * shows an error that reverts to the hint after 1.6 s, and a failure or lock closes with false
 * after 1.6 s. The cancel button closes at once with false.
 */
package com.lt.plugin.deviceownerauth;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lt.plugin.ResultListener;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintDialog extends DialogFragment implements BaseFingerprint.IdentifyListener {

    private FingerprintIdentify authenticator;

    private ResultListener<Boolean> resultCallback;

    private String reason;

    public static FingerprintDialog newInstance(FingerprintIdentify authenticator,
                                                ResultListener<Boolean> resultCallback,
                                                String reason) {
        final FingerprintDialog dialog = new FingerprintDialog();
        // Back presses and outside touches do not close the dialog, so it ends only through the
        // cancel button or the identify callbacks.
        dialog.setCancelable(false);
        dialog.authenticator = authenticator;
        dialog.resultCallback = resultCallback;
        dialog.reason = reason;
        return dialog;
    }

    private ImageView iconView;
    private TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The authenticator, callback and reason live only in fields, not in arguments, so the
        // instance must be retained to keep them across a configuration change such as rotation.
        setRetainInstance(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the default dialog style is kept.
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is the app label: labelRes when it is non-zero, otherwise nonLocalizedLabel.
        // Any exception, such as a null nonLocalizedLabel, is printed and the title stays unset.
        try {
            final Context context = getActivity();
            final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final int labelRes = pi.applicationInfo.labelRes;
            final String appName = labelRes > 0 ? context.getResources().getString(labelRes) : pi.applicationInfo.nonLocalizedLabel.toString();
            getDialog().setTitle(appName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final View view = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(false);
            }
        });

        // A null or empty reason leaves the layout's own description text in place.
        if (!TextUtils.isEmpty(reason)) {
            final TextView textView = view.findViewById(R.id.fingerprint_description);
            textView.setText(reason);
        }

        iconView = view.findViewById(R.id.fingerprint_icon);
        statusView = view.findViewById(R.id.fingerprint_status);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        authenticator.startIdentify(5, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here releases the sensor while the dialog is hidden; the next onResume starts
        // a fresh identification.
        authenticator.cancelIdentify();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void dismissWithResult(boolean result) {
        // Only the first result is reported: a later tap or pending timed close finds the
        // callback gone.
        if (resultCallback == null) {
            return;
        }
        // A pending hint reset must not touch the views after the dialog closes.
        statusView.removeCallbacks(resetRunnable);
        // Allowing state loss lets a delayed close run even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
        resultCallback.onResult(result);
        resultCallback = null;
    }

    /**
     * Restores the hint colour, text and icon after a recoverable error.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            statusView.setTextColor(getResources().getColor(R.color.hint_color));
            statusView.setText(getResources().getString(R.string.fingerprint_hint));
            iconView.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    /**
     * When shortTime is true the error is final and the dialog closes with false after 1600 ms.
     * When it is false the hint returns after 1600 ms and identification goes on.
     */
    private void showError(CharSequence error, boolean shortTime) {
        iconView.setImageResource(R.drawable.ic_fingerprint_error);
        statusView.setText(error);
        statusView.setTextColor(getResources().getColor(R.color.warning_color));
        // Each new error restarts the 1.6 s window, so an earlier reset cannot cut the new message
        // short.
        statusView.removeCallbacks(resetRunnable);
        if (shortTime) {
            // This close is not removed by removeCallbacks; if the dialog has already closed,
            // dismissWithResult finds no callback and does nothing.
            statusView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissWithResult(false);
                }
            }, 1600);
        } else {
            statusView.postDelayed(resetRunnable, 1600);
        }
    }

    @Override
    public void onSucceed() {
        iconView.setImageResource(R.drawable.ic_fingerprint_success);
        statusView.setTextColor(getResources().getColor(R.color.success_color));
        statusView.setText(getResources().getString(R.string.fingerprint_success));
        // The success state stays visible for 1100 ms before the true result is sent.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWithResult(true);
            }
        }, 1100);
    }

    @Override
    public void onNotMatch(int availableTimes) {
        // A recoverable error: the message is always the mismatch text, whatever tries are left.
        showError(getResources().getString(R.string.fingerprint_mismatch), false);
    }

    @Override
    public void onFailed(boolean isDeviceLocked) {
        // Both branches end with false; only the message differs.
        if (isDeviceLocked) {
            showError(getResources().getString(R.string.fingerprint_locked), true);
        } else {
            showError(getResources().getString(R.string.fingerprint_failed), true);
        }
    }

    @Override
    public void onStartFailedByDeviceLocked() {
        // Identification could not start because the sensor is locked, so this is handled like a
        // locked failure.
        showError(getResources().getString(R.string.fingerprint_locked), true);
    }

}
