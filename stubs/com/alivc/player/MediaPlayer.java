/* Stand-in for the native video player's types (see AliVcMediaPlayer). */
package com.alivc.player;

public interface MediaPlayer {

    enum Definition { ud, ld, sd, hd, _2k, _4k, od, custom }

    enum VideoScalingMode { VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING }

    enum VideoMirrorMode { VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL }

    enum VideoRotate {
        ROTATE_0(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

        private final int rotate;

        VideoRotate(int rotate) {
            this.rotate = rotate;
        }

        public int getRotate() {
            return rotate;
        }
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String message);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    interface MediaPlayerCircleStartListener {
        void onCircleStart();
    }

    interface MediaPlayerPcmDataListener {
        void onPcmData(byte[] data, int size);
    }
}
