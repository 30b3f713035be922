package com.lt.plugin;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content uris for the app's files, through the FileProvider the manifest declares as
 * "<package>.fileprovider".
 */
public class FileProviderHelper {
    /**
     * The authority must equal the provider's in the manifest, e.g. "a.b.fileprovider" for package
     * "a.b". FileProvider throws on any other authority.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
