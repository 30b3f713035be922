/* Stand-in for the fingerprint library's listener types (see com.g.a.a.a.a_2). */
package com.g.a.a.a.b;

public class a_2 {
    public interface b_2 {
        /** A fingerprint matched. */
        void ʻ();

        /** No match; availableTimes tries are left. */
        void ʻ(int availableTimes);

        /** Identifying ended without a match; isDeviceLocked when the sensor locked. */
        void ʻ(boolean isDeviceLocked);

        /** Identifying could not start. */
        void ʼ();
    }
}
