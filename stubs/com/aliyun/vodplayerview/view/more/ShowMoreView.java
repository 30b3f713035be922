/*
 * Stand-in for the "more" panel of the Aliyun player SDK's UI (not served by any registry): the
 * download, cast and barrage buttons, the speed choice and the brightness and volume bars, each
 * telling its listener.
 */
package com.aliyun.vodplayerview.view.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.vodplayerview.R;

public class ShowMoreView extends LinearLayout {

    /** The barrage button. */
    public interface OnBarrageButtonClickListener {
        void onBarrageButtonClick();
    }

    /** The download button. */
    public interface OnDownloadButtonClickListener {
        void onDownloadButtonClick();
    }

    /** The cast button. */
    public interface OnScreenCastButtonClickListener {
        void onScreenCastButtonClick();
    }

    /** The speed choice. */
    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    /** The brightness bar: moved, touched, let go. */
    public interface OnLightSeekChangeListener {
        void onProgress(SeekBar bar, int progress, boolean fromUser);

        void onStart(SeekBar bar);

        void onStop(SeekBar bar);
    }

    /** The volume bar, told as the brightness bar is. */
    public interface OnVoiceSeekChangeListener extends OnLightSeekChangeListener {
    }

    public ShowMoreView(Context context, AliyunShowMoreValue values) {
        super(context);
        inflate(context, R.layout.alivc_dialog_more, this);
        ((RadioGroup) findViewById(R.id.alivc_rg_speed)).check(values.speed == 1.25f ? R.id.rb_speed_onequartern
                : values.speed == 1.5f ? R.id.rb_speed_onehalf : values.speed == 2f ? R.id.rb_speed_twice : R.id.rb_speed_normal);
        ((SeekBar) findViewById(R.id.seek_light)).setProgress(values.brightness);
        ((SeekBar) findViewById(R.id.seek_voice)).setProgress(values.volume);
    }

    public void setOnDownloadButtonClickListener(final OnDownloadButtonClickListener listener) {
        findViewById(R.id.tv_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadButtonClick();
            }
        });
    }

    public void setOnScreenCastButtonClickListener(final OnScreenCastButtonClickListener listener) {
        findViewById(R.id.tv_cast_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScreenCastButtonClick();
            }
        });
    }

    public void setOnBarrageButtonClickListener(final OnBarrageButtonClickListener listener) {
        findViewById(R.id.tv_barrage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBarrageButtonClick();
            }
        });
    }

    public void setOnSpeedCheckedChangedListener(final OnSpeedCheckedChangedListener listener) {
        ((RadioGroup) findViewById(R.id.alivc_rg_speed)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onSpeedChanged(group, checkedId);
            }
        });
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
        listen(R.id.seek_light, listener);
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
        listen(R.id.seek_voice, listener);
    }

    private void listen(int barId, final OnLightSeekChangeListener listener) {
        ((SeekBar) findViewById(barId)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.onProgress(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                listener.onStart(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                listener.onStop(bar);
            }
        });
    }
}
