/*
 * Starts recording to path under a request code chosen by the caller.
 */
package com.lt.plugin;

import android.app.Activity;

public interface AudioRecorderPlugin {
    void startRecording(Activity ctx,String path,int requestCode);
}
