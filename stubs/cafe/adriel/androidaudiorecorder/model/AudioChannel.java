/* Stand-in for the audio recorder library's channel setting (see cafe.adriel.androidaudiorecorder.AndroidAudioRecorder). */
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    MONO(AudioFormat.CHANNEL_IN_MONO, 1), STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    public final int config;
    public final int count;

    AudioChannel(int config, int count) {
        this.config = config;
        this.count = count;
    }
}
