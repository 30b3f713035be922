/*
 * pick takes a maximum count and a request code; parseUris and parsePaths decode a result Intent.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public interface PickerPlugin {
    void pick(Activity app, int maxCount, int requestCode);
    Uri[] parseUris(Intent data);
    List<String> parsePaths(Intent data);
}
