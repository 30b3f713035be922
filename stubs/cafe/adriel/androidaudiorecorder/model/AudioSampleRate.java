/* Stand-in for the audio recorder library's sample rate setting (see cafe.adriel.androidaudiorecorder.AndroidAudioRecorder). */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_8000(8000), HZ_16000(16000), HZ_22050(22050), HZ_44100(44100);

    public final int hz;

    AudioSampleRate(int hz) {
        this.hz = hz;
    }
}
