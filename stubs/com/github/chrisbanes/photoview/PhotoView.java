/*
 * Stand-in for PhotoView (a zoomable ImageView; served only by jitpack, not by a registry here):
 * a plain ImageView that shows the whole picture and can be the root of a layout.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
