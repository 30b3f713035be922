/* Stand-in for Matisse's media types (see Matisse). */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG, PNG, GIF, BMP, WEBP;

    /** The image types. */
    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
