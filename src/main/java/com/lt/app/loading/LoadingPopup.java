/*
 * Builds a non-focusable popup showing an indeterminate progress spinner whose animation is chosen
 * by an integer style code. create inflates a ProgressBar from a layout, optionally replaces its
 * indeterminate drawable with a SpinKit sprite tinted with the accent color, and wraps it in a
 * wrap-content popup. showAtCenter then places that popup in the middle of the given view's
 * window.
 */
package com.lt.app.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ChasingDots;
import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.github.ybq.android.spinkit.style.Pulse;
import com.github.ybq.android.spinkit.style.RotatingCircle;
import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.github.ybq.android.spinkit.style.WanderingCubes;
import com.github.ybq.android.spinkit.style.Wave;
import com.nuoxin.app.R;

public class LoadingPopup extends PopupWindow
{
    /**
     * Private so instances only come from create, which configures the spinner and popup flags.
     */
    private LoadingPopup(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public static LoadingPopup create(Context context, int style)
    {
        Sprite sprite = null;
        // Codes 2 to 12 each pick one sprite; any other code, such as 1 or 13, leaves sprite null
        // so the layout's own indeterminate drawable stays. For example, style 4 gives Wave.
        switch (style)
        {
            case 2:
                sprite = new RotatingPlane();
                break;
            case 3:
                sprite = new DoubleBounce();
                break;
            case 4:
                sprite = new Wave();
                break;
            case 5:
                sprite = new WanderingCubes();
                break;
            case 6:
                sprite = new Pulse();
                break;
            case 7:
                sprite = new ChasingDots();
                break;
            case 8:
                sprite = new ThreeBounce();
                break;
            case 9:
                sprite = new Circle();
                break;
            case 10:
                sprite = new CubeGrid();
                break;
            case 11:
                sprite = new FadingCircle();
                break;
            case 12:
                sprite = new RotatingCircle();
                break;
        }
        //加载动画
        ProgressBar progressBar = (ProgressBar) View.inflate(context, R.layout.ls, null);
        if (sprite != null)
        {
            // The color is set before the sprite becomes the drawable, so the spinner is tinted
            // from its first frame.
            sprite.setColor(context.getResources().getColor(R.color.colorAccent));
            progressBar.setIndeterminateDrawable(sprite);
        }

        LoadingPopup popupWindow = new LoadingPopup(progressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With both flags off, keys still go to the window beneath, and the popup stays until
        // dismiss is called.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        return popupWindow;
    }

    public void showAtCenter(View view)
    {
        // The view only supplies the window to attach to, so it must already be attached to a
        // window.
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
