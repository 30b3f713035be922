package com.lt.plugin.audiorecorder;

import android.app.Activity;

import cafe.adriel.androidaudiorecorder.a.a_2;
import cafe.adriel.androidaudiorecorder.a.b_2;
import cafe.adriel.androidaudiorecorder.a.c_2;

import com.lt.plugin.AudioRecorderPlugin;

public class AudioRecorder implements AudioRecorderPlugin {

    /**
     * saveFile and maxSecond pass straight into the chained builder; every other setting is fixed
     * here.
     */
    @Override
    public void startRecording(Activity activity, String saveFile, int maxSecond) {
        cafe.adriel.androidaudiorecorder.a_2.ʻ(activity).ʻ(saveFile).ʻ(maxSecond)
                .ʻ(c_2.MIC).ʻ(a_2.STEREO)
                .ʻ(b_2.HZ_22050).ʻ(false)
                .ʼ(true).ʻ();
    }
}
