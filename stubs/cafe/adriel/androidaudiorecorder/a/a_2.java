/* Stand-in for the audio recorder library's channel setting (see cafe.adriel.androidaudiorecorder.a_2). */
package cafe.adriel.androidaudiorecorder.a;

import android.media.AudioFormat;

public enum a_2 {
    MONO(AudioFormat.CHANNEL_IN_MONO, 1), STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    public final int config;
    public final int count;

    a_2(int config, int count) {
        this.config = config;
        this.count = count;
    }
}
