package com.aliyun.vod.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.player.core2.PlayInfo;
import com.aliyun.player.core2.PlayerApi;

/**
 * Follows the live time of a time-shifted stream: while running it reports each second the live
 * time played (ms), the time it started from and the time elapsed since.
 */
public class LiveTimeUpdater {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerApi.OnNetworkStatsListener listener;
    /**
     * This is -1 until setStartTime. played holds the ms run before the last pause, and
     * runningSince is -1 while paused.
     */
    private long startTime = -1;
    private long played;
    private long runningSince = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: 5000 ms played before a pause plus 2000 ms since resume gives elapsed 7000,
            // reported as startTime + 7000.
            long elapsed = played + SystemClock.uptimeMillis() - runningSince;
            if (listener != null) {
                listener.onNetworkStats(startTime + elapsed, startTime, elapsed);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public LiveTimeUpdater(Context context, PlayInfo playInfo) {
    }

    public void setListener(PlayerApi.OnNetworkStatsListener listener) {
        this.listener = listener;
    }

    /** The live time to start from; -1 is now. */
    public void setStartTime(long startTime) {
        this.startTime = startTime < 0 ? System.currentTimeMillis() : startTime;
        played = 0;
    }

    public void start() {
        resume();
    }

    public void resume() {
        // The guard stops a second resume from posting a second tick.
        if (runningSince < 0) {
            runningSince = SystemClock.uptimeMillis();
            handler.postDelayed(tick, 1000);
        }
    }

    public void pause() {
        if (runningSince >= 0) {
            // uptimeMillis stops in deep sleep, so that time is not counted as played.
            played += SystemClock.uptimeMillis() - runningSince;
            runningSince = -1;
            handler.removeCallbacks(tick);
        }
    }

    public void stop() {
        pause();
        played = 0;
    }
}
