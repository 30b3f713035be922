/*
 * Stand-in for the control bar of the Aliyun player SDK's UI (not served by any registry): only
 * its "more" button listener is named by the code.
 */
package com.aliyun.vodplayerview.view.control;

public class ControlView {

    /** Told when the "more" button is pressed. */
    public interface OnShowMoreClickListener {
        void showMore();
    }
}
