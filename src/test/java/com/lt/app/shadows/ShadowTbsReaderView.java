package com.lt.app.shadows;

import android.content.Context;
import android.os.Bundle;

import com.tencent.smtt.sdk.TbsReaderView;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the document reader of the X5 core (the engine the X5 SDK downloads onto a device;
 * absent here, and this SDK's own TbsReaderView refuses to be built without it): the extensions it
 * opens, and the file handed to it.
 */
@Implements(TbsReaderView.class)
public class ShadowTbsReaderView extends ShadowViewGroup {
    /**
     * Matched case-insensitively, so "PDF" counts as pdf.
     */
    private static final List<String> EXTENSIONS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    /** The file last handed to a reader view. */
    public static String openedFile;

    /**
     * Empty, so the SDK's own constructor, which fails without the X5 core, never runs.
     */
    @Implementation
    protected void __constructor__(Context context, TbsReaderView.ReaderCallback callback) {
    }

    @Implementation
    protected static boolean isSupportExt(Context context, String ext) {
        // A null extension is never supported.
        return ext != null && EXTENSIONS.contains(ext.toLowerCase());
    }

    @Implementation
    protected boolean preOpen(String ext, boolean useOtherReader) {
        // Follows the same list. useOtherReader has no effect here.
        return isSupportExt(null, ext);
    }

    @Implementation
    protected void openFile(Bundle data) {
        // Static, so it keeps the last opened path until another file is opened.
        openedFile = data.getString("filePath");
    }

    @Implementation
    protected void onStop() {
    }
}
