/*
 * Shares the image files at the given paths under a title.
 */
package com.lt.plugin;

import java.util.List;

public interface ShareImagesPlugin {
    void shareImages(PluginActivity cx, String title, List<String> imagePaths);
}
