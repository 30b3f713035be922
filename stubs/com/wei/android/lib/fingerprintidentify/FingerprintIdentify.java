/*
 * Stand-in for the fingerprint identification library FingerprintIdentify (not served by any
 * registry), over the platform FingerprintManager: the sensor is a device, and the platform
 * (or Robolectric's fingerprint shadow) decides each attempt.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private final FingerprintManager manager;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** Whether a sensor is there and a fingerprint is enrolled. */
    public boolean isFingerprintEnable() {
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Starts identifying: the listener hears of a match, of each miss with the tries left, and of
     * the end when maxTries misses have been made or the sensor locks.
     */
    public void startIdentify(final int maxTries, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        cancellation = new CancellationSignal();
        final int[] misses = {0};
        try {
            manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    if (++misses[0] >= maxTries) {
                        cancelIdentify();
                        listener.onFailed(true);
                    } else {
                        listener.onNotMatch(maxTries - misses[0]);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence message) {
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        listener.onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                                || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            listener.onStartFailedByDeviceLocked();
        }
    }

    /** Stops identifying. */
    public void cancelIdentify() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
