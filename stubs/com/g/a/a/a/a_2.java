/*
 * Stand-in for the fingerprint identification library the code names com.g.a.a.a (not served by
 * any registry), over the platform FingerprintManager: the sensor is a device, and the platform
 * (or Robolectric's fingerprint shadow) decides each attempt.
 */
package com.g.a.a.a;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class a_2 {
    private final FingerprintManager manager;
    private CancellationSignal cancellation;

    public a_2(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** Whether a sensor is there and a fingerprint is enrolled. */
    public boolean ʼ() {
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Starts identifying: the listener hears of a match, of each miss with the tries left, and of
     * the end when maxTries misses have been made or the sensor locks.
     */
    public void ʻ(final int maxTries, final com.g.a.a.a.b.a_2.b_2 listener) {
        ʻ();
        cancellation = new CancellationSignal();
        final int[] misses = {0};
        try {
            manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.ʻ();
                }

                @Override
                public void onAuthenticationFailed() {
                    if (++misses[0] >= maxTries) {
                        ʻ();
                        listener.ʻ(true);
                    } else {
                        listener.ʻ(maxTries - misses[0]);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence message) {
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        listener.ʻ(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                                || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            listener.ʼ();
        }
    }

    /** Stops identifying. */
    public void ʻ() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
