/*
 * Describes a theme by its file path, a filter flag and an opacity, with helpers that compare two
 * themes part by part. equals combines the file, opacity and flag checks, while the separate
 * helpers let callers ask whether only the file or only the opacity differs.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils2;

/**
 * A theme scene file. A filter theme is applied like a filter, at an opacity; a theme without a
 * file is the "no effect" theme.
 */
public class MVETheme {
    private String mThemeFilePath;
    private boolean mFilterTheme;
    private float mOpacity;

    public MVETheme(String themeFilePath) {
        // A theme made from a path alone is not a filter theme and has full opacity 1.0.
        this(themeFilePath, false, 1.0f);
    }

    public MVETheme(String themeFilePath, boolean filterTheme, float opacity) {
        mThemeFilePath = themeFilePath;
        mFilterTheme = filterTheme;
        mOpacity = opacity;
    }

    public static MVETheme noEffectTheme() {
        return new MVETheme(null);
    }

    public String getThemeFilePath() {
        return mThemeFilePath;
    }

    public boolean isFilterTheme() {
        return mFilterTheme;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public boolean isNoEffectTheme() {
        // An empty path counts as no effect, just as null does.
        return StringUtils2.isNullOrEmpty(mThemeFilePath);
    }

    public boolean isSameThemeFile(MVETheme other) {
        return other != null && StringUtils2.stringEquals(mThemeFilePath, other.mThemeFilePath);
    }

    public boolean isSameFilterOpacity(MVETheme other) {
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        return other != null && Float.compare(mOpacity, other.mOpacity) == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MVETheme)) {
            return false;
        }
        MVETheme other = (MVETheme) o;
        return isSameThemeFile(other) && isSameFilterOpacity(other) && mFilterTheme == other.mFilterTheme;
    }

    @Override
    public int hashCode() {
        // floatToIntBits makes the hash agree with the Float.compare test in equals; the filter
        // flag is not hashed, which still gives equal themes equal hashes.
        return (mThemeFilePath == null ? 0 : mThemeFilePath.hashCode()) * 31 + Float.floatToIntBits(mOpacity);
    }
}
