/*
 * Stand-in for the Matisse image picker (not served by any registry), under the names the app
 * calls: the system's image picker, started for the caller's request code, and its result read
 * back from the returned Intent.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {
    private final Activity activity;
    private int maxSelectable = 1;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The media types; the system picker is asked for images. */
    public Matisse choose(Set<MimeType> types) {
        return this;
    }

    /** The theme, which the system picker does not take. */
    public Matisse theme(int themeId) {
        return this;
    }

    /** Whether only the chosen media type is listed. */
    public Matisse showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** The screen orientation. */
    public Matisse restrictOrientation(int orientation) {
        return this;
    }

    /** The thumbnail scale. */
    public Matisse thumbnailScale(float scale) {
        return this;
    }

    /** The image loading engine. */
    public Matisse imageEngine(GlideEngine engine) {
        return this;
    }

    /** Whether chosen items show their order (several may be chosen, as maxSelectable allows). */
    public Matisse countable(boolean countable) {
        return this;
    }

    /** Starts the picker; the result comes back to the activity with requestCode. */
    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1), requestCode);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The chosen files' paths (the uri text for content that has no path). */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            // Content uris come back as their text, where Matisse gives file paths.
            paths.add("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        }
        return paths;
    }
}
