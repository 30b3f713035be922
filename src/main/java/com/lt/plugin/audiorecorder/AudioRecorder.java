/*
 * Launches recording through the AndroidAudioRecorder builder with fixed settings: microphone
 * source, stereo, a 22050 Hz sample rate, no automatic start and the display kept on. Only the
 * file path and request code vary per call, so a different quality or channel means editing the
 * chain itself.
 */
package com.lt.plugin.audiorecorder;

import android.app.Activity;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.lt.plugin.AudioRecorderPlugin;

public class AudioRecorder implements AudioRecorderPlugin {

    /**
     * saveFile and requestCode pass straight into the chained builder; every other setting is fixed
     * here.
     */
    @Override
    public void startRecording(Activity activity, String saveFile, int requestCode) {
        AndroidAudioRecorder.with(activity).setFilePath(saveFile).setRequestCode(requestCode)
                .setSource(AudioSource.MIC).setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_22050).setAutoStart(false)
                .setKeepDisplayOn(true).record();
    }
}
