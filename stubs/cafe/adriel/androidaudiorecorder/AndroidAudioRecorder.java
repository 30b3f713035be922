/*
 * Stand-in for the audio recorder library (AndroidAudioRecorder; served only by jitpack, not by a
 * registry here), under the names the app calls: a builder that starts AudioRecorderActivity, which
 * records from the microphone into a WAV file and answers the caller's request code.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {
    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, AudioRecorderActivity.class);
    }

    /** Starts building a recording for activity. */
    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    /** The WAV file to write. */
    public AndroidAudioRecorder setFilePath(String filePath) {
        intent.putExtra(AudioRecorderActivity.EXTRA_PATH, filePath);
        return this;
    }

    /** The request code the result comes back with. */
    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        intent.putExtra(AudioRecorderActivity.EXTRA_SOURCE, source);
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        intent.putExtra(AudioRecorderActivity.EXTRA_CHANNEL, channel);
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        intent.putExtra(AudioRecorderActivity.EXTRA_RATE, sampleRate);
        return this;
    }

    /** Whether recording starts without a tap. */
    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        intent.putExtra(AudioRecorderActivity.EXTRA_AUTO_START, autoStart);
        return this;
    }

    /** Whether the screen stays on while recording. */
    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        intent.putExtra(AudioRecorderActivity.EXTRA_KEEP_ON, keepDisplayOn);
        return this;
    }

    /** Opens the recorder. */
    public void record() {
        activity.startActivityForResult(intent, requestCode);
    }
}
