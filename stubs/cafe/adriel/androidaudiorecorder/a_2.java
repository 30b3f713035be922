/*
 * Stand-in for the audio recorder library (AndroidAudioRecorder; served only by jitpack, not by a
 * registry here), under the names the app calls: a builder that starts RecorderActivity, which
 * records from the microphone into a WAV file and answers the caller's request code.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;

import cafe.adriel.androidaudiorecorder.a.b_2;
import cafe.adriel.androidaudiorecorder.a.c_2;

public class a_2 {
    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private a_2(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, RecorderActivity.class);
    }

    /** Starts building a recording for activity. */
    public static a_2 ʻ(Activity activity) {
        return new a_2(activity);
    }

    /** The WAV file to write. */
    public a_2 ʻ(String filePath) {
        intent.putExtra(RecorderActivity.EXTRA_PATH, filePath);
        return this;
    }

    /** The request code the result comes back with. */
    public a_2 ʻ(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public a_2 ʻ(c_2 source) {
        intent.putExtra(RecorderActivity.EXTRA_SOURCE, source);
        return this;
    }

    public a_2 ʻ(cafe.adriel.androidaudiorecorder.a.a_2 channel) {
        intent.putExtra(RecorderActivity.EXTRA_CHANNEL, channel);
        return this;
    }

    public a_2 ʻ(b_2 sampleRate) {
        intent.putExtra(RecorderActivity.EXTRA_RATE, sampleRate);
        return this;
    }

    /** Whether recording starts without a tap. */
    public a_2 ʻ(boolean autoStart) {
        intent.putExtra(RecorderActivity.EXTRA_AUTO_START, autoStart);
        return this;
    }

    /** Whether the screen stays on while recording. */
    public a_2 ʼ(boolean keepDisplayOn) {
        intent.putExtra(RecorderActivity.EXTRA_KEEP_ON, keepDisplayOn);
        return this;
    }

    /** Opens the recorder. */
    public void ʻ() {
        activity.startActivityForResult(intent, requestCode);
    }
}
