/*
 * Wraps a third-party video player view as a plugin view driven by a JavaScript bridge, taking
 * commands in through local broadcasts and sending player events back as JSON through a stored
 * JsCallback. Commands arrive in actionReceiver, which is registered when the view is built and
 * unregistered in onDestroy, and then map to playback calls. Player listeners and the start/pause
 * overrides all funnel into notifyEventWithData. Fullscreen is handled when the configuration
 * changes: landscape moves the view into a FullscreenDialog, portrait dismisses it, and dismissal
 * hands the view back and reports through onResult.
 */
package com.lt.plugin.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.player.core2.AuthInfo;
import com.aliyun.player.core2.PlayerApi;
import com.aliyun.vodplayerview.utils.FixedToastUtils;
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.more.AliyunShowMoreValue;
import com.aliyun.vodplayerview.view.more.ShowMoreView;
import com.aliyun.vodplayerview.view.more.SpeedValue;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.PluginView;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.ResultListener;
import com.lt.plugin.PluginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class XPlayerView extends AliyunVodPlayerView implements PluginView, ResultListener<DialogFragment> {

    /**
     * Settings sheet built fresh on every "more" click. The orientation listener dismisses it when
     * the screen returns to small mode.
     */
    private AlivcShowMoreDialog moreDialog;
    private AliyunScreenMode screenMode;
    /**
     * Non-null only while the fullscreen dialog is showing. onOrientationChanged uses it to avoid
     * opening a second dialog or dismissing a missing one.
     */
    private FullscreenDialog fullscreenDialog = null;
    /**
     * Target for every event notification. While null, notifyEventWithData sends nothing.
     */
    private JsCallback callback = null;

    /**
     * Borrows the live player view and reparents it into a full-screen dialog. It puts the view
     * back in its old parent with its old layout params when dismissed, so the player keeps its
     * state instead of being rebuilt.
     */
    public static class FullscreenDialog extends DialogFragment implements DialogInterface.OnKeyListener {

        private XPlayerView playerView;
        private ViewGroup fullscreenContainer;
        private ViewGroup originalParent;
        private ViewGroup.LayoutParams originalLayoutParams;
        private ResultListener<DialogFragment> host;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the platform's no-title fullscreen theme, so the dialog covers the whole screen
            // rather than a centered box.
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }

        /**
         * playerView has to be set before the framework calls this method, and the player must
         * already have a parent ViewGroup; otherwise the cast or the removeView call fails.
         * showFullscreen sets the field before calling show.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (getDialog() != null) {
                getDialog().setOnKeyListener(this);
            }
            if ( container != null){
                container.setBackgroundColor(0xff000000);
            }
            // Move the player out of its original parent into the fullscreen container
            originalLayoutParams = playerView.getLayoutParams();
            originalParent = (ViewGroup) playerView.getParent();
            originalParent.removeView(playerView);

            FrameLayout fullscreenContainer = new FrameLayout(inflater.getContext());
            fullscreenContainer.setBackgroundColor(0xff000000);
            fullscreenContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            fullscreenContainer.addView(
                    playerView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            this.fullscreenContainer = fullscreenContainer;
            return fullscreenContainer;
        }

        /**
         * Restores the view before notifying the host, so onResult runs with the player already
         * back in its original parent.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Put the player back where it was before going fullscreen
            fullscreenContainer.removeView(playerView);
            originalParent.addView(playerView, originalLayoutParams);
            if (host != null) {
                host.onResult(this);
            }
            super.onDismiss(dialog);
        }

        /**
         * Use this instead of show(), because it stores the view and listener that onCreateView
         * and onDismiss depend on.
         */
        public void showFullscreen(FragmentManager manager, XPlayerView playerView, ResultListener<DialogFragment> host) {
            this.playerView = playerView;
            this.host = host;
            super.show(manager, "v_fullscreen");
        }

        /**
         * Every key goes to the player first. A handled Back also drops the player to small mode.
         * Returning true consumes every key, so the dialog does not run its own Back handling.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (playerView.onKeyDown(keyCode, event)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    playerView.changeScreenMode(AliyunScreenMode.Small);
                }
            }
            return true;
        }
    }

    /**
     * Handles only "v_action_xplayer" broadcasts addressed to this view's id. "v_action" picks the
     * command: 1 loads a new source, 5 plays, 6 pauses, 7 stops, 8 requests fullscreen. Any other
     * code is ignored.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"v_action_xplayer".equals(intent.getAction())) {
                return;
            }
            // A missing "v_player_id" reads as 0, so such a broadcast reaches only a view whose id
            // is 0.
            int id = intent.getIntExtra("v_player_id", 0);
            if (id != XPlayerView.this.getId()) {
                return;
            }

            switch (intent.getIntExtra("v_action", 0)) {
                case 1:
                    playFromIntent(intent);
                    break;
                case 5:
                    // In the Idle state there is nothing prepared to start, so autoplay is enabled
                    // instead. Otherwise start() resumes playback and also emits event 1.
                    if (XPlayerView.this.getPlayerState() == PlayerApi.PlayerState.Idle) {
                        XPlayerView.this.setAutoPlay(true);
                    } else {
                        XPlayerView.this.start();
                    }
                    break;
                case 6:
                    XPlayerView.this.pause();
                    break;
                case 7:
                    XPlayerView.this.onStop();
                    break;
                case 8:
                    XPlayerView.this.changeScreenMode(AliyunScreenMode.Full);
                    break;
            }
        }
    };

    /**
     * Builds a local source from the intent extras. Missing string extras come through as null,
     * and autoplay defaults to true when "v_autoplay" is absent.
     */
    private void playFromIntent(Intent intent) {
        AuthInfo.Builder builder = new AuthInfo.Builder();
        builder.setUrl(intent.getStringExtra("v_url"));
        builder.setTitle(intent.getStringExtra("v_title"));
        builder.setCoverUrl(intent.getStringExtra("v_cover"));

        XPlayerView.this.setLocalSource(builder.build());
        XPlayerView.this.setAutoPlay(intent.getBooleanExtra("v_autoplay", true));
    }

    public XPlayerView(Context context) {
        super(context);
        initListeners();
    }

    /**
     * Sets up all player callbacks once, from the constructor. Player events map to codes: 10
     * prepared, 3 stopped, 11 completed, 12 autoplay started, 13 replay succeeded, 14 time
     * expired, 15 first frame, 16 seek completed, and 99 error, which carries the message as data.
     */
    private void initListeners() {
        disableNativeLog();

        setOrientationChangeListener(new AliyunVodPlayerView.OnOrientationChangeListener() {
            @Override
            public void orientationChange(boolean isFullScreen, AliyunScreenMode screenMode) {
                // Closes the settings sheet when the player goes back to small mode, and records
                // that mode only in this case.
                if (moreDialog != null && screenMode == AliyunScreenMode.Small) {
                    moreDialog.dismiss();
                    XPlayerView.this.screenMode = screenMode;
                }
            }
        });

        setOnPreparedListener(new PlayerApi.OnPreparedListener() {
            @Override
            public void onPrepared() {
                notifyEvent(10);
            }
        });

        setOnStoppedListener(new PlayerApi.OnStoppedListener() {
            @Override
            public void onStopped() {
                notifyEvent(3);
            }
        });

        setOnCompletionListener(new PlayerApi.OnCompletionListener() {
            @Override
            public void onCompletion() {
                notifyEvent(11);
            }
        });

        setOnAutoPlayListener(new PlayerApi.OnAutoPlayListener() {
            @Override
            public void onAutoPlayStarted() {
                notifyEvent(12);
            }
        });

        setOnRePlayListener(new PlayerApi.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                notifyEvent(13);
            }
        });

        setOnTimeExpiredErrorListener(new PlayerApi.OnTimeExpiredErrorListener() {
            @Override
            public void onTimeExpiredError() {
                notifyEvent(14);
            }
        });

        setOnFirstFrameStartListener(new PlayerApi.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                notifyEvent(15);
            }
        });

        setOnSeekCompleteListener(new PlayerApi.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                notifyEvent(16);
            }
        });

        setOnBufferingUpdateListener(new PlayerApi.OnBufferingUpdateListener() {});

        setOnErrorListener(new PlayerApi.OnErrorListener() {
            @Override
            public void onError(int what, int extra, String msg) {
                notifyEventWithData(99, msg);
            }
        });

        // Builds the settings sheet with the current speed, volume and brightness, so its controls
        // start at the live values. The download, cast and barrage entries are hidden, and their
        // click handlers only show a toast.
        setOnShowMoreClickListener(new ControlView.OnShowMoreClickListener() {
            @Override
            public void showMore() {
                final Context context = XPlayerView.this.getContext();
                XPlayerView.this.moreDialog = new AlivcShowMoreDialog(context);
                AliyunShowMoreValue moreValue = new AliyunShowMoreValue();
                moreValue.setSpeed(XPlayerView.this.getCurrentSpeed());
                moreValue.setVolume(XPlayerView.this.getCurrentVolume());
                moreValue.setScreenBrightness(XPlayerView.this.getCurrentScreenBrigtness());
                ShowMoreView moreView = new ShowMoreView(context, moreValue);
                moreView.findViewById(R.id.tv_download).setVisibility(View.GONE);
                moreView.findViewById(R.id.tv_cast_screen).setVisibility(View.GONE);
                moreView.findViewById(R.id.tv_barrage).setVisibility(View.GONE);
                XPlayerView.this.moreDialog.setContentView(moreView);
                XPlayerView.this.moreDialog.show();

                moreView.setOnDownloadButtonClickListener(new ShowMoreView.OnDownloadButtonClickListener() {
                    @Override
                    public void onDownloadButtonClick() {
                        FixedToastUtils.show(context, "功能开发中, 敬请期待...");
                    }
                });

                moreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
                    @Override
                    public void onScreenCastButtonClick() {
                        FixedToastUtils.show(context, "功能开发中, 敬请期待...");
                    }
                });

                moreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
                    @Override
                    public void onBarrageButtonClick() {
                        FixedToastUtils.show(context, "功能开发中, 敬请期待...");
                    }
                });

                moreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
                    @Override
                    public void onSpeedChanged(RadioGroup radioGroup, int checkedId) {
                        // Only these four radio ids change the speed. Any other checked id leaves
                        // the speed as it is.
                        if (checkedId == R.id.rb_speed_normal) {
                            XPlayerView.this.changeSpeed(SpeedValue.One);
                        } else if (checkedId == R.id.rb_speed_onequartern) {
                            XPlayerView.this.changeSpeed(SpeedValue.OneQuartern);
                        } else if (checkedId == R.id.rb_speed_onehalf) {
                            XPlayerView.this.changeSpeed(SpeedValue.OneHalf);
                        } else if (checkedId == R.id.rb_speed_twice) {
                            XPlayerView.this.changeSpeed(SpeedValue.Twice);
                        }
                    }
                });

                moreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
                    @Override
                    public void onStart(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                        // The seek bar's raw progress value goes straight to brightness. Volume
                        // below does the same with its progress.
                        XPlayerView.this.setCurrentScreenBrigtness(progress);
                    }

                    @Override
                    public void onStop(SeekBar seekBar) {

                    }
                });

                moreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
                    @Override
                    public void onStart(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                        XPlayerView.this.setCurrentVolume(progress);
                    }

                    @Override
                    public void onStop(SeekBar seekBar) {

                    }
                });
            }
        });

        // Hides the title bar's back control inside the player layout.
        findViewById(R.id.alivc_title_back).setVisibility(GONE);

        // This receiver stays registered until onDestroy runs, so the host has to call onDestroy
        // to release it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, new IntentFilter("v_action_xplayer"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration passed in is not used. onOrientationChanged reads the current
        // orientation from resources instead.
        onOrientationChanged();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
    }

    /**
     * Called from FullscreenDialog.onDismiss. It switches the player to small mode and clears the
     * field, so a later landscape change opens a new dialog.
     */
    @Override
    public void onResult(DialogFragment dialog) {
        changeScreenMode(AliyunScreenMode.Small);
        fullscreenDialog = null;
    }

    @Override
    public void start() {
        // Wraps the player's start so that every start, including one from broadcast action 5,
        // reports event 1.
        super.start();
        notifyEvent(1);
    }

    @Override
    public void pause() {
        // Reports event 2 after each pause, including one from broadcast action 6.
        super.pause();
        notifyEvent(2);
    }

    /**
     * Portrait closes an open fullscreen dialog and reports event 5. Landscape opens one if none
     * is showing and reports event 4. Other orientations change nothing. The null checks keep
     * repeated changes to the same orientation from opening or closing twice.
     */
    private void onOrientationChanged() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fullscreenDialog != null) {
                fullscreenDialog.dismiss();
                fullscreenDialog = null;
                notifyEvent(5);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullscreenDialog == null) {
                // This cast requires the view's context to be a PluginActivity, whose support
                // FragmentManager hosts the dialog. Any other context throws ClassCastException.
                PluginActivity context = (PluginActivity) getContext();
                fullscreenDialog = new FullscreenDialog();
                // The view is both the player to move and the listener for dismissal, which is how
                // onResult gets called.
                fullscreenDialog.showFullscreen(context.getSupportFragmentManager(), this, this);
                notifyEvent(4);
            }
        }
    }

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    private void notifyEvent(int event) {
        notifyEventWithData(event, null);
    }

    /**
     * Builds {"p": view id, "e": event code, "d": data}, leaving out "d" when data is null. For
     * example, error message "timeout" on view id 7 gives {"p":7,"e":99,"d":"timeout"}. If put
     * throws, the partly built object is still sent.
     */
    private void notifyEventWithData(int event, Object data) {
        if (callback != null) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("p", getId());
                jo.put("e", event);
                if (data != null) jo.put("d", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginRegistry.respond(0, jo.toString(), callback, true);
        }
    }

}
