/* Stand-in for the audio recorder library's source setting (see cafe.adriel.androidaudiorecorder.AndroidAudioRecorder). */
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC), CAMCORDER(MediaRecorder.AudioSource.CAMCORDER);

    public final int source;

    AudioSource(int source) {
        this.source = source;
    }
}
