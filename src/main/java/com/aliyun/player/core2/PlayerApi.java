package com.aliyun.player.core2;

/**
 * Contract implemented by PlayerWrapper. The listener interfaces and mode types used by its
 * setters are nested here.
 */
public interface PlayerApi {

    /**
     * Inserting a constant in the middle shifts the ordinal of every later one. Append new states
     * at the end if ordinals are stored or compared.
     */
    enum PlayerState{
        /**
         * 空闲
         */
        Idle,
        /**
         * 已经准备好了
         */
        Prepared,
        /**
         * 正在执行
         */
        Started,
        /**
         * 已经暂停
         */
        Paused,
        /**
         * 停止
         */
        Stopped,
        /**
         * 已经完成
         */
        Completed,
        /**
         * 被释放
         */
        Released,
        /**
         * 切换清晰度状态
         */
        ChangeQuality,
        /**
         * 切换到直播的回放
         */
        Replay,
        /**
         * 出错
         */
        Error,
        /**
         * 回到直播状态
         */
        SeekLive
    }

    /**
     * 图像缩放模式
     */
    enum ScalingMode{

        VIDEO_SCALING_MODE_SCALE_TO_FIT(0),

        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING(1);
        private int value;

        ScalingMode(int value) {
            this.value = value;
        }
    }

    /**
     * 图像镜像模式
     */
    enum MirrorMode{

        VIDEO_MIRROR_MODE_NONE(0),

        VIDEO_MIRROR_MODE_HORIZONTAL(1),

        VIDEO_MIRROR_MODE_VERTICAL(2);
        private int value;

        MirrorMode(int value) {
            this.value = value;
        }
    }

    /**
     * 图像旋转模式
     */
    class RotateMode {
        private int degrees;

        /**
         * The constructor is private, so these four are the only instances. degrees is always 0,
         * 90, 180 or 270.
         */
        public static RotateMode ROTATE_0 = new RotateMode(0);
        public static RotateMode ROTATE_90 = new RotateMode(90);
        public static RotateMode ROTATE_180 = new RotateMode(180);
        public static RotateMode ROTATE_270 = new RotateMode(270);

        private RotateMode(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }
    }

    interface PlayerListener{}

    /**
     * 播放器准备就绪可以播放的时候触发的事件
     */
    interface OnPreparedListener {
        /**
         * 准备完成
         */
        void onPrepared();
    }

    /**
     * 播放器实际开始播放的时候触发的事件
     */
    interface OnFirstFrameStartListener {
        /**
         * on video play start and real start
         */
        void onFirstFrameStart();
    }

    /**
     * 播放器Seek完成时触发的事件
     */
    interface OnSeekCompleteListener {
        /**
         * on seek complete
         */
        void onSeekComplete();
    }

    /**
     * 播放器播放结束
     */
    interface OnCompletionListener {
        /**
         * on complete
         */
        void onCompletion();
    }

    /**
     * 播放器停止
     */
    interface OnStoppedListener {
        /**
         * on stopped
         */
        void onStopped();
    }

    /**
     * 播放器视频帧数据
     */
    interface OnDataListener {
        /**
         * video data callback
         * @param data frame data
         * @param size size
         */
        void onData(byte[] data, int size);
    }

    /**
     * 播放器循环播放时触发的事件
     */
    interface OnCircleStartListener {
        /**
         * 循环播放  on circle start
         */
        void onCircleStart();
    }

    /**
     * 播放器缓冲时触发的事件
     */
    interface OnLoadingListener {
        /**
         * 开始缓冲  on buffer start
         */
        void onLoadingBegin();
        /**
         * 缓冲中  on buffer update
         *
         * @param percent 缓冲百分比
         */
        void onLoadingProgress(int percent);
        /**
         * 结束缓冲  on buffer end
         */
        void onLoadingEnd();
    }

    /**
     * 播放器缓冲进度变化时触发
     */
    interface OnBufferingUpdateListener {
    }

    /**
     * 播放器发送错误 on player error
     */
    interface OnErrorListener {
        /**
         * 当播放出错或者其他原因导致无法播放时触发 on player error and can not play
         *
         * @param code    error code
         * @param message error message
         */
        void onError(int code, int extra, String message);
    }

    /**
     * 播放器状态回调
     */
    interface OnInfoListener {
        /**
         * 播放器状态
         *
         * @param code  信息码
         * @param extra 信息值
         */
        void onInfo(int code, int extra);
    }

    /**
     * 播放器视频大小变化时触发事件
     */
    interface OnVideoSizeChangedListener {
        /**
         * 当视频大小变化时      on video size update
         *
         * @param width  video width
         * @param height video height
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * 切换清晰度的结果 on change quality
     */
    interface OnChangeQualityListener {
        /**
         * Interface fields are implicitly public static final. These copy compile-time constants
         * from AlivcResources, so the codes are inlined into implementers and change only when
         * those are recompiled.
         */
        int ERROR_NO_MEDIAPLAYER = AlivcResources.StringResources.alivc_no_mediaplayer;
        int ERROR_CANNOT_CHANGE_QUALITY = AlivcResources.StringResources.alivc_cannot_change_quality;
        int ERROR_QUALITY_SAME = AlivcResources.StringResources.alivc_quality_same;

        /**
         * 切换失败 on change quality fail
         *
         * @param code    error code
         * @param message error message
         */
       void onChangeQualityFail(int code, String message);

        /**
         * 切换成功，或已是该清晰度 on change quality success. Implementers must provide both
         * callbacks.
         */
        void onChangeQualitySuccess(String quality);
    }

    /**
     * 播放器重播
     */
    interface OnRePlayListener {
        /**
         * on replay success
         */
        void onReplaySuccess();
    }

    /**
     * 播放器自动播放开始
     */
    interface OnAutoPlayListener {
        /**
         * on auto play started
         */
        void onAutoPlayStarted();
    }

    /**
     * 播放器开销
     */
    interface OnNetworkStatsListener {
        /**
         * on timeexpr
         *
         * @param http_open_elapsed open time cost
         * @param http_read_elapsed read time cost
         * @param http_read_size read size
         */
        void onNetworkStats(long http_open_elapsed, long http_read_elapsed, long http_read_size);
    }

    /**
     * 回到直播的 seek 完成
     */
    interface OnSeekLiveCompletionListener {
        /**
         * on seek live completion
         * @param playTime the live time sought to
         */
        void onSeekLiveCompletion(long playTime);
    }

    /**
     * 播放器资源失效
     */
    interface OnTimeExpiredErrorListener {
        /**
         * on time expired error
         */
        void onTimeExpiredError();
    }

    /**
     * PlayerWrapper registers this through setOnInfoUpdateListener.
     */
    interface OnInfoUpdateListener{
        /**
         * 收集到新的 Info
         */
        void onInfoUpdate(String sessionId, String fileId);
    }
}
