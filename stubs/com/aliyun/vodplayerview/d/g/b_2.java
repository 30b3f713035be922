/*
 * Stand-in for the "more" panel of the Aliyun player SDK's UI (not served by any registry): the
 * download, cast and barrage buttons, the speed choice and the brightness and volume bars, each
 * telling its listener.
 */
package com.aliyun.vodplayerview.d.g;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.vodplayerview.R;

public class b_2 extends LinearLayout {

    /** The barrage button. */
    public interface a_2 {
        void ʻ();
    }

    /** The download button. */
    public interface b_3 {
        void ʻ();
    }

    /** The cast button. */
    public interface d {
        void ʻ();
    }

    /** The speed choice. */
    public interface e {
        void ʻ(RadioGroup group, int checkedId);
    }

    /** The brightness bar: moved, touched, let go. */
    public interface c_2 {
        void ʻ(SeekBar bar, int progress, boolean fromUser);

        void ʻ(SeekBar bar);

        void ʼ(SeekBar bar);
    }

    /** The volume bar, told as the brightness bar is. */
    public interface f extends c_2 {
    }

    public b_2(Context context, com.aliyun.vodplayerview.d.g.a_2 values) {
        super(context);
        inflate(context, R.layout.alivc_dialog_more, this);
        ((RadioGroup) findViewById(R.id.alivc_rg_speed)).check(values.speed == 1.25f ? R.id.rb_speed_onequartern
                : values.speed == 1.5f ? R.id.rb_speed_onehalf : values.speed == 2f ? R.id.rb_speed_twice : R.id.rb_speed_normal);
        ((SeekBar) findViewById(R.id.seek_light)).setProgress(values.brightness);
        ((SeekBar) findViewById(R.id.seek_voice)).setProgress(values.volume);
    }

    public void setOnDownloadButtonClickListener(final b_3 listener) {
        findViewById(R.id.tv_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ʻ();
            }
        });
    }

    public void setOnScreenCastButtonClickListener(final d listener) {
        findViewById(R.id.tv_cast_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ʻ();
            }
        });
    }

    public void setOnBarrageButtonClickListener(final a_2 listener) {
        findViewById(R.id.tv_barrage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ʻ();
            }
        });
    }

    public void setOnSpeedCheckedChangedListener(final e listener) {
        ((RadioGroup) findViewById(R.id.alivc_rg_speed)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.ʻ(group, checkedId);
            }
        });
    }

    public void setOnLightSeekChangeListener(c_2 listener) {
        listen(R.id.seek_light, listener);
    }

    public void setOnVoiceSeekChangeListener(f listener) {
        listen(R.id.seek_voice, listener);
    }

    private void listen(int barId, final c_2 listener) {
        ((SeekBar) findViewById(barId)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.ʻ(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                listener.ʻ(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                listener.ʼ(bar);
            }
        });
    }
}
