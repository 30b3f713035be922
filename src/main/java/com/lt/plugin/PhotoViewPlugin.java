/*
 * show receives PhotoOptions: a list of PhotoItem url and caption pairs plus display settings.
 * Because PhotoOptions extends BitFlags, its flags field can carry further switches.
 */
package com.lt.plugin;

import android.content.Context;

import java.util.List;

public interface PhotoViewPlugin {
    void show(Context cx,PhotoOptions options);

    class PhotoItem {
        public String url;
        public String caption;
    }
    class PhotoOptions extends BitFlags {
        public String title;
        public int index;
        public int maxCount;
        public boolean saveEnabled;
        public boolean showIndicator;
        public List<PhotoItem> items;
    }
}
