// Stand-in for Matisse (com.zhihu.android:matisse, not served): the thumbnail engine; the host's picker draws its own.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Empty here, unlike Matisse's Glide loader.
 */
public class GlideEngine implements ImageEngine {
}
