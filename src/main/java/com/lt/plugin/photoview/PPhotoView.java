/*
 * Starts the photo viewer with the given options serialized as JSON in the intent. A null context
 * does nothing, and missing or empty items show a toast instead of opening the viewer.
 */
package com.lt.plugin.photoview;

import android.content.Context;
import android.content.Intent;

import com.lt.plugin.IntentLauncher;
import com.lt.plugin.PhotoViewPlugin;

public class PPhotoView implements PhotoViewPlugin {

    @Override
    public void show(Context ctx, PhotoOptions options) {
        if (ctx != null) {
            if (options == null || options.items == null || options.items.size() == 0) {
                IntentLauncher.showToast(ctx, "No photo item to show");
                return;
            }
            Intent i = new Intent(ctx, PhotoViewer.class);
            i.putExtra("com.lt.plugin.K_OPTION", IntentLauncher.toJson(options));
            ctx.startActivity(i);
        }
    }
}
