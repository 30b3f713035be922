package com.lt.app.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.nuoxin.app.R;

/**
 * A non-focusable, wrap-sized popup that shows only a spinning progress bar; built through create,
 * since the constructor is private.
 */
public class LoadingPopup extends PopupWindow
{
    private LoadingPopup(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public static LoadingPopup create(Context context, int style)
    {
        com.github.ybq.android.spinkit.b.f sprite = null;
        // Styles 2 to 12 pick a sprite; any other value leaves sprite null, so the progress bar
        // keeps the default indeterminate drawable from R.layout.ls.
        switch (style)
        {
            case 2:
                sprite = new com.github.ybq.android.spinkit.c.l();
                break;
            case 3:
                sprite = new com.github.ybq.android.spinkit.c.d();
                break;
            case 4:
                sprite = new com.github.ybq.android.spinkit.c.o();
                break;
            case 5:
                sprite = new com.github.ybq.android.spinkit.c.n();
                break;
            case 6:
                sprite = new com.github.ybq.android.spinkit.c.i();
                break;
            case 7:
                sprite = new com.github.ybq.android.spinkit.c.a_2();
                break;
            case 8:
                sprite = new com.github.ybq.android.spinkit.c.m();
                break;
            case 9:
                sprite = new com.github.ybq.android.spinkit.c.b_2();
                break;
            case 10:
                sprite = new com.github.ybq.android.spinkit.c.c_2();
                break;
            case 11:
                sprite = new com.github.ybq.android.spinkit.c.e();
                break;
            case 12:
                sprite = new com.github.ybq.android.spinkit.c.k();
                break;
        }
        //加载动画
        ProgressBar progressBar = (ProgressBar) View.inflate(context, R.layout.ls, null);
        if (sprite != null)
        {
            // The sprite is tinted with colorAccent before it is installed, so it is never drawn
            // in its own default color.
            sprite.ʻ(context.getResources().getColor(R.color.colorAccent));
            progressBar.setIndeterminateDrawable(sprite);
        }

        LoadingPopup popupWindow = new LoadingPopup(progressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so showing the popup leaves the window focus
        // where it is.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        return popupWindow;
    }

    /**
     * The view is only used to find the window; the popup is centered there with no offset.
     */
    public void showAtCenter(View view)
    {
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
