/*
 * Stand-in for the control bar of the Aliyun player SDK's UI (not served by any registry): only
 * its "more" button listener is named by the code.
 */
package com.aliyun.vodplayerview.d.b;

public class a_2 {

    /** Told when the "more" button is pressed. */
    public interface l {
        void m_();
    }
}
