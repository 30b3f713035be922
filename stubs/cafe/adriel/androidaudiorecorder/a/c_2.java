/* Stand-in for the audio recorder library's source setting (see cafe.adriel.androidaudiorecorder.a_2). */
package cafe.adriel.androidaudiorecorder.a;

import android.media.MediaRecorder;

public enum c_2 {
    MIC(MediaRecorder.AudioSource.MIC), CAMCORDER(MediaRecorder.AudioSource.CAMCORDER);

    public final int source;

    c_2(int source) {
        this.source = source;
    }
}
