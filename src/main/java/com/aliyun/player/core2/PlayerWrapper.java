/*
 * Adapts the PlayerApi-style method names onto PlayerEngine, whose names often differ:
 * setOnLoadingListener goes to setBufferingListener, setOnTimeExpiredErrorListener to
 * setTokenExpiredListener, setOnInfoUpdateListener to setUrlChangeListener and getExtraInfo to
 * collectStatistics. Each wrapper makes one engine and owns it until release. Since only the
 * constructor creates an engine, playing again after release needs a new PlayerWrapper. The source
 * setters pass the built SourceInfo, AuthInfo, StreamInfo and MediaMetadata holders through as
 * they are.
 */
package com.aliyun.player.core2;

import android.content.Context;
import android.view.SurfaceHolder;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.b.player.PlayerEngine;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Implements PlayerApi by forwarding each call to a PlayerEngine delegate. Every method checks for
 * a null delegate because release clears it. From then on, setters do nothing and getters return
 * fixed defaults.
 */
public class PlayerWrapper implements PlayerApi {

    /**
     * Assigned only in the constructor and set to null only in release, so non-null means this
     * wrapper has not yet released its engine.
     */
    private PlayerEngine delegate;

    /**
     * Creates the engine at once, so listeners and sources can be set straight after construction
     * without a separate init call.
     */
    public PlayerWrapper(Context context) {
        delegate = new PlayerEngine(context);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        if(delegate!=null)
            delegate.setPreparedListener(listener);
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        if(delegate!=null)
            delegate.setFirstFrameListener(listener);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if(delegate!=null)
            delegate.setSeekCompleteListener(listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        if(delegate!=null)
            delegate.setCompletionListener(listener);
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
        if(delegate!=null)
            delegate.setStoppedListener(listener);
    }

    public void setOnDataListener(OnDataListener listener) {
        if(delegate!=null)
            delegate.setVideoDataListener(listener);
    }

    public void setOnCircleStartListener(OnCircleStartListener listener) {
        if(delegate!=null)
            delegate.setCircleStartListener(listener);
    }

    /**
     * Loading callbacks go to the engine's buffering listener. This is separate from
     * setOnBufferingUpdateListener below, which uses setBufferingUpdateListener.
     */
    public void setOnLoadingListener(OnLoadingListener listener) {
        if(delegate!=null)
            delegate.setBufferingListener(listener);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if(delegate!=null)
            delegate.setBufferingUpdateListener(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        if(delegate!=null)
            delegate.setErrorListener(listener);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        if(delegate!=null)
            delegate.setInfoListener(listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if(delegate!=null)
            delegate.setVideoSizeListener(listener);
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        if(delegate!=null)
            delegate.setQualityChangeListener(listener);
    }

    public void setOnRePlayListener(OnRePlayListener listener) {
        if(delegate!=null)
            delegate.setReplayListener(listener);
    }

    public void setOnAutoPlayListener(OnAutoPlayListener listener) {
        if(delegate!=null)
            delegate.setAutoPlayListener(listener);
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        if(delegate!=null)
            delegate.setDisplay(surfaceHolder);
    }

    public void refreshSurface() {
        if(delegate!=null)
            delegate.refreshSurface();
    }

    public void setDataSource(SourceInfo sourceInfo) {
        if(delegate!=null)
            delegate.setSource(sourceInfo);
    }

    public void setAuthInfo(AuthInfo authInfo) {
        if(delegate!=null)
            delegate.setAuthInfo(authInfo);
    }

    public void setStreamInfo(StreamInfo streamInfo) {
        if(delegate!=null)
            delegate.setStreamInfo(streamInfo);
    }

    public void setMediaMetadata(MediaMetadata mediaMetadata) {
        if(delegate!=null)
            delegate.setMediaMetadata(mediaMetadata);
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        if(delegate!=null)
            delegate.setTokenExpiredListener(listener);
    }

    public void pause() {
        if(delegate!=null)
            delegate.pause();
    }

    public void start() {
        if(delegate!=null)
            delegate.start();
    }

    public void seekTo(int position) {
        if(delegate!=null)
            delegate.seekTo(position);
    }

    public void stop() {
        if(delegate!=null)
            delegate.stop();
    }

    /**
     * The engine is released before the field is cleared, and the field is cleared even when it
     * was already null. A second release call therefore skips the engine and leaves the wrapper as
     * it was.
     */
    public void release() {
        if(delegate!=null)
            delegate.release();
        delegate=null;
    }

    public void setVolume(int volume) {
        if(delegate!=null)
            delegate.setVolume(volume);
    }

    public int getVolume() {
        return delegate!=null? delegate.getVolume():0;
    }

    /**
     * Like getDuration, returns 0 after release, so a progress ratio of position over duration
     * must guard against a zero duration.
     */
    public long getCurrentPosition() {
        return delegate!=null? delegate.getCurrentPosition():0;
    }

    public long getDuration() {
        return delegate!=null? delegate.getDuration():0;
    }

    public boolean isPlaying() {
        return delegate!=null? delegate.isPlaying():false;
    }

    /**
     * After release this returns Idle, so Idle alone does not show whether the wrapper was
     * released or the engine reported Idle.
     */
    public PlayerState getState() {
        return delegate!=null? delegate.getState():PlayerState.Idle;
    }

    /**
     * Returns null after release, so callers must check before reading the media info.
     */
    public MediaInfo getMediaInfo() {
        return delegate!=null? delegate.getMediaInfo():null;
    }

    public String getCurrentQuality() {
        return delegate!=null? delegate.getCurrentQuality():null;
    }

    /**
     * Returns nothing. After release the request is dropped before reaching the engine, so no
     * OnChangeQualityListener callback can follow from this call.
     */
    public void changeQuality(String quality) {
        if(delegate!=null)
            delegate.changeQuality(quality);
    }

    public void enableLog() {
        if(delegate!=null)
            delegate.enableLog();
    }

    public void disableLog() {
        if(delegate!=null)
            delegate.disableLog();
    }

    public void setExecutor(ExecutorService executor) {
        if(delegate!=null)
            delegate.setExecutor(executor);
    }

    public void setSpeed(float speed) {
        if(delegate!=null)
            delegate.setSpeed(speed);
    }

    public void setScalingMode(ScalingMode scalingMode) {
        if(delegate!=null)
            delegate.setScalingMode(scalingMode);
    }

    public void setAutoPlay(boolean autoPlay) {
        if(delegate!=null)
            delegate.setAutoPlay(autoPlay);
    }

    public void replay() {
        if(delegate!=null)
            delegate.replay();
    }

    /**
     * Returns null after release, like getMediaInfo.
     */
    public Map<String, String> getExtraInfo() {
        // Forwards to the engine's collectStatistics; the map is whatever the engine returns.
        return delegate!=null? delegate.collectStatistics():null;
    }

    public void setScreenBrightness(int brightness) {
        if(delegate!=null)
            delegate.setScreenBrightness(brightness);
    }

    /**
     * The only getter here with a negative post-release default, -1, where the others give 0,
     * false, Idle or null.
     */
    public int getScreenBrightness() {
        return delegate!=null? delegate.getScreenBrightness():-1;
    }

    public int getBufferPosition() {
        return delegate!=null? delegate.getBufferPosition():0;
    }

    public void setLooping(boolean loop) {
        if(delegate!=null)
            delegate.setLooping(loop);
    }

    public void setMirrorMode(MirrorMode mode) {
        if(delegate!=null)
            delegate.setMirrorMode(mode);
    }

    public void setRotateMode(RotateMode rotateMode) {
        // Forwarded to the engine's setRotationMode. RotateMode's constructor is private, so the
        // object passed is one of its four static instances of 0, 90, 180 or 270 degrees, or null.
        if(delegate!=null)
            delegate.setRotationMode(rotateMode);
    }

    /**
     * Info updates are registered on the engine under its url change listener name.
     */
    public void setOnInfoUpdateListener(OnInfoUpdateListener listener) {
        if(delegate!=null)
            delegate.setUrlChangeListener(listener);
    }

    /**
     * Static and independent of delegate, so it works before any construction and after release;
     * it reads the version from AliVcMediaPlayer.
     */
    public static String getSdkVersion(){
        return AliVcMediaPlayer.getSDKVersion();
    }
}
