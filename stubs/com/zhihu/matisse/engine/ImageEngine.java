// Stand-in for Matisse (com.zhihu.android:matisse, not served): what draws the picker's thumbnails.
package com.zhihu.matisse.engine;

/**
 * Empty here; Matisse's declares the image-loading methods.
 */
public interface ImageEngine {
}
