/*
 * Describes a colour filter by its scene file path and opacity. Equality and hashing use both, so
 * two filters with the same file but different opacities are not equal.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils2;

/**
 * A colour filter: a scene file applied at an opacity from 0 to 1. A filter without a file is the
 * "no effect" filter.
 */
public class MVEFilter {
    private String mFilterFilePath;
    private float mOpacity;

    public MVEFilter(String filterFilePath, float opacity) {
        mFilterFilePath = filterFilePath;
        mOpacity = opacity;
    }

    public static MVEFilter noEffectFilter() {
        return new MVEFilter(null, 0f);
    }

    public String getFilterFilePath() {
        return mFilterFilePath;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public boolean isNoEffectFilter() {
        // An empty path also counts as no effect, as does the null path of noEffectFilter.
        return StringUtils2.isNullOrEmpty(mFilterFilePath);
    }

    public boolean isSameFilterFile(MVEFilter other) {
        return other != null && StringUtils2.stringEquals(mFilterFilePath, other.mFilterFilePath);
    }

    public boolean isSameFilterOpacity(MVEFilter other) {
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the floatToIntBits used in hashCode.
        return other != null && Float.compare(mOpacity, other.mOpacity) == 0;
    }

    public MVEFilter copyByReplaceFilterPath(String filterFilePath) {
        // Keeps the opacity, so only the file changes.
        return new MVEFilter(filterFilePath, mOpacity);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MVEFilter && isSameFilterFile((MVEFilter) o) && isSameFilterOpacity((MVEFilter) o);
    }

    @Override
    public int hashCode() {
        return (mFilterFilePath == null ? 0 : mFilterFilePath.hashCode()) * 31 + Float.floatToIntBits(mOpacity);
    }
}
