/*
 * Stand-in for the audio recorder library's recording screen (see AndroidAudioRecorder): one button starts and
 * stops recording from the microphone (a device) through AudioRecord; the 16-bit PCM is written
 * to the given path as a WAV file and the screen answers RESULT_OK; back answers RESULT_CANCELED.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorderActivity extends Activity implements View.OnClickListener {
    static final String EXTRA_PATH = "path";
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_RATE = "rate";
    static final String EXTRA_AUTO_START = "autoStart";
    static final String EXTRA_KEEP_ON = "keepDisplayOn";

    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private Button button;
    private AudioRecord recorder;
    private Thread reader;
    private volatile boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_KEEP_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        button = new Button(this);
        button.setText("录音");
        button.setOnClickListener(this);
        setContentView(button);
        setResult(RESULT_CANCELED);
        if (getIntent().getBooleanExtra(EXTRA_AUTO_START, false)) {
            onClick(button);
        }
    }

    private AudioChannel channel() {
        Object channel = getIntent().getSerializableExtra(EXTRA_CHANNEL);
        return channel != null ? (AudioChannel) channel : AudioChannel.MONO;
    }

    private int rate() {
        Object rate = getIntent().getSerializableExtra(EXTRA_RATE);
        return rate != null ? ((AudioSampleRate) rate).hz : 44100;
    }

    @Override
    public void onClick(View v) {
        if (recording) {
            stop();
            return;
        }
        Object source = getIntent().getSerializableExtra(EXTRA_SOURCE);
        int size = AudioRecord.getMinBufferSize(rate(), channel().config, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(source != null ? ((AudioSource) source).source : AudioSource.MIC.source,
                rate(), channel().config, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            finish();
            return;
        }
        recorder.startRecording();
        recording = true;
        button.setText("停止");
        final byte[] buffer = new byte[Math.max(size, 4096)];
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    int n = recorder.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        pcm.write(buffer, 0, n);
                    }
                }
            }
        });
        reader.start();
    }

    private void stop() {
        recording = false;
        try {
            reader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        recorder.release();
        try {
            writeWav(getIntent().getStringExtra(EXTRA_PATH), pcm.toByteArray(), rate(), channel().count);
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    /** A RIFF/WAVE file of 16-bit PCM. */
    private static void writeWav(String path, byte[] data, int rate, int channels) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + data.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) channels));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * channels * 2));
            out.writeShort(Short.reverseBytes((short) (channels * 2)));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data.length));
            out.write(data);
        }
    }
}
