package com.yixia.base.util;

import com.yixia.libs.android.utils.DensityUtils;

/**
 * dp to pixel conversion for the device's density, rounded to the nearest pixel (the same as DensityUtils).
 */
public class DensityUtil extends DensityUtils {
}
