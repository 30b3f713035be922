/* Stand-in for the fingerprint library's listener types (see com.wei.android.lib.fingerprintidentify.FingerprintIdentify). */
package com.wei.android.lib.fingerprintidentify.base;

public class BaseFingerprint {
    public interface IdentifyListener {
        /** A fingerprint matched. */
        void onSucceed();

        /** No match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** Identifying ended without a match; isDeviceLocked when the sensor locked. */
        void onFailed(boolean isDeviceLocked);

        /** Identifying could not start. */
        void onStartFailedByDeviceLocked();
    }
}
