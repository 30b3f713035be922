/*
 * Resizes an activity's content view while the soft keyboard is shown in a full-screen window.
 * attach hooks a global layout listener onto the first child of android.R.id.content. On each
 * layout pass, the listener compares the bottom of the visible window frame with the root view
 * height, sets the child's layout height to match, and requests a new layout. Windows without
 * FLAG_FULLSCREEN are left untouched. lastFrameBottom and fullHeight carry state between passes so
 * that a stable layout stops triggering further work.
 */
package com.lt.app.loading;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WindowResizer {
    private View contentView;
    private int lastFrameBottom;
    private FrameLayout.LayoutParams contentParams;
    private int fullHeight;
    private boolean firstLayout = true;
    private int navBarHeight = 0;

    /**
     * No reference is returned; the registered listener keeps the instance alive. If the content
     * view is not a FrameLayout or has no child, nothing is attached.
     */
    public static void attach(Activity activity){
        new WindowResizer(activity);
    }

    private WindowResizer(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            contentView = ((FrameLayout) content).getChildAt(0);
            if (contentView != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout){
                            // The first pass records the child's initial height as the baseline.
                            // Later passes overwrite it with the latest visible bottom.
                            fullHeight = contentView.getHeight();
                            firstLayout = false;
                        }
                        adjustForKeyboard();
                    }
                });
                // The cast relies on the child being laid out inside the content FrameLayout.
                contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            }
        }
    }

    private void adjustForKeyboard() {
        boolean isFullScreen = (((Activity)contentView.getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (!isFullScreen) { //不是全屏模式时不处理
            return;
        }
        int height = getVisibleBottom();
        // A pass is skipped only when the bottom is unchanged and equals the stored height. This
        // is what ends the cycle of relayouts caused by requestLayout below.
        if (height == lastFrameBottom){
            if (height == fullHeight){  //高度一致就不处理
                return;
            }
        }

        if (height != fullHeight){
            fullHeight = height;
        }

        int contentHeight = contentView.getRootView().getHeight();
        int diff = contentHeight - height;
        // With a root height of 1920 and the keyboard raising the visible bottom to 1100, diff is
        // 820, which exceeds 480. The height becomes 1100 plus navBarHeight. When the keyboard
        // hides, the bottom returns to 1920, diff is 0, and the height is set to fullHeight, now
        // 1920.
        if (diff > contentHeight / 4) { // if more than 1/4 of the contentView,  but the keyBoard may show
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentParams.height = contentHeight - diff + navBarHeight;
            } else {
                contentParams.height = contentHeight - diff;
            }
        } else {
            contentParams.height = fullHeight;
        }
        contentView.requestLayout();
        lastFrameBottom = height;
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        // The visible display frame excludes the area covered by the keyboard, so its bottom edge
        // rises when the keyboard opens.
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
