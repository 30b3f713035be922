/* Stand-in for the audio recorder library's sample rate setting (see cafe.adriel.androidaudiorecorder.a_2). */
package cafe.adriel.androidaudiorecorder.a;

public enum b_2 {
    HZ_8000(8000), HZ_16000(16000), HZ_22050(22050), HZ_44100(44100);

    public final int hz;

    b_2(int hz) {
        this.hz = hz;
    }
}
