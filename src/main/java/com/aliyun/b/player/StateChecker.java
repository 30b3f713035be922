/*
 * Tracks one player's current state and checks each requested action against it. Allowed actions
 * are logged at debug level, while refused ones are logged as a warning followed by every frame of
 * the caller's stack. The caller asks canDo before acting and calls setState afterwards. The video
 * id from setSourceName appears only in log lines.
 */
package com.aliyun.b.player;

import com.alivc.player.VcPlayerLog;
import com.aliyun.player.core.MediaPlayerWrapper;
import com.aliyun.player.core2.PlayerApi.PlayerState;

public class StateChecker {
    private static final String TAG = StateChecker.class.getSimpleName();
    private MediaPlayerWrapper player;
    /**
     * Starts as Idle, so a fresh checker allows Prepare and NoLimit but refuses Start, Seek, Pause
     * and ChangeQuality until setState moves it.
     */
    private PlayerState state = PlayerState.Idle;
    private String videoId;

    public StateChecker(MediaPlayerWrapper player) {
        this.player = player;
    }

    public void setSourceName(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Only reads the state and never changes it; each branch lists the states that allow op. For
     * example, with state Paused, Start and Seek return true, while Pause and Prepare return
     * false.
     */
    public boolean canDo(PlayerAction op) {
        boolean ret = true;
        if (op == PlayerAction.Prepare) {
            ret = state == PlayerState.Idle || state == PlayerState.Stopped //播放停止，重播。
                    || state == PlayerState.Replay //重播
                    || state == PlayerState.ChangeQuality //切换清晰度
                    || state == PlayerState.Completed//播放完成
                    || state == PlayerState.SeekLive;
        } else if (op == PlayerAction.Start) {
            ret = state == PlayerState.Prepared || state == PlayerState.Paused
                    || state == PlayerState.Started;
        } else if (op == PlayerAction.Seek) {
            ret = state == PlayerState.Started //播放中
                    || state == PlayerState.Paused //暂停中
                    || state == PlayerState.Prepared;//prepare成功状态
        } else if (op == PlayerAction.ChangeQuality) {
            ret = state == PlayerState.Prepared//prepare成功
                    || state == PlayerState.Started //播放中
                    || state == PlayerState.Paused //暂停中
                    || state == PlayerState.Stopped
                    || state == PlayerState.Error; //播放错误
        } else if (op == PlayerAction.Pause) {
            ret = state == PlayerState.Started; //播放中
        } else if (op == PlayerAction.Stop
                || op == PlayerAction.Release) {
            ret = true;
        } else if (op == PlayerAction.NoLimit) {
            //无状态限制
            ret = state != PlayerState.Error;//不能为播放错误
        } else {
            // Any other action, including a null op, falls through here and is refused.
            ret = false;
        }
        if (!ret) {
            VcPlayerLog.w(TAG, "播放器 " + player + " 无法在" + state + "状态下进行" + op + "的操作 ， id = " + videoId);
            // Each refusal writes the whole current stack, one debug line per frame, so the
            // refused call can be traced back to its caller.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : elements) {
                VcPlayerLog.d(TAG, "播放器 " + player + " , [Stack] " + element.toString());
            }
        } else {
            VcPlayerLog.d(TAG, "播放器" + player + " 进行操作：" + op + " ， id = " + videoId);
        }
        return ret;
    }

    /**
     * This method is package-private so that only classes in this package can move the player
     * between states. It also runs no transition checks, so callers must call canDo first.
     */
    void setState(PlayerState state) {
        // Of all the states, only Prepared also dumps the stack here.
        this.state = state;
        VcPlayerLog.d(TAG, "切换播放器 " + player + " 状态 为：" + this.state + " ， id = " + videoId);
        //准备完成时打印调用堆栈
        if (state == PlayerState.Prepared) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : elements) {
                VcPlayerLog.d(TAG, "切换播放器 " + player + " , [Stack] " + element.toString());
            }
        }
    }

    public PlayerState getState() {
        // Every read is logged at debug level, so frequent polling adds a log line each time.
        VcPlayerLog.d(TAG, "获取播放器 " + player + " 状态 为：" + state + " ， id = " + videoId);
        return state;
    }

    /**
     * NoLimit marks an action with no state restriction apart from Error.
     */
    enum PlayerAction {
        Prepare,
        Start,
        Pause,
        Release,
        Stop,
        Seek,
        ChangeQuality,
        NoLimit
    }
}
