/*
 * Counts down from a time set in milliseconds, showing the text the view had when start() was
 * called, followed by the whole seconds left, rounded up. The tick Runnable reposts itself every
 * second, and at zero or below it calls the finish action and stops. setTime must come before
 * start, and detaching from the window cancels any pending tick.
 */
package com.lt.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text: shows its text followed by the seconds left and calls the finish action at 0.
 */
public class LTTickdown extends TextView {

    public interface OnFinishAction {
        void onFinish();
    }

    private int time;
    private CharSequence label;
    private OnFinishAction finishAction;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (time <= 0) {
                if (finishAction != null) {
                    finishAction.onFinish();
                }
                return;
            }
            // With 2500 ms set, the view shows 3, then 2, then 1, and the finish action runs on
            // the fourth tick.
            setText(label + " " + (time + 999) / 1000);
            time -= 1000;
            postDelayed(this, 1000);
        }
    };

    public LTTickdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int ms) {
        time = ms;
    }

    public void setOnFinishAction(OnFinishAction action) {
        finishAction = action;
    }

    public void start() {
        label = getText();
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
