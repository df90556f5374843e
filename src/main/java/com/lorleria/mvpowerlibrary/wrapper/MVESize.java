/*
 * Immutable width and height pair with value equality, so two sizes with the same numbers are
 * equal and hash alike.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Width and height in pixels (or a ratio). Kept as plain fields so drafts can hold it as JSON.
 */
public class MVESize {
    private int mWidth;
    private int mHeight;

    public MVESize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MVESize)) {
            return false;
        }
        MVESize other = (MVESize) o;
        return mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        // For 720 by 1280 the hash is 720 * 31 + 1280 = 23600.
        return mWidth * 31 + mHeight;
    }
}
