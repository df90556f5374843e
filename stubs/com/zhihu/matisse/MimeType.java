// Stand-in for Matisse (com.zhihu.android:matisse, not served): the picture types a pick may return.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Only JPEG and PNG here, unlike Matisse's fuller list.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
