/*
 * Builds the Fresco drawee hierarchy used for images: a shared placeholder and failure drawable,
 * and corners rounded to a fixed radius. Each call builds a fresh hierarchy from the given
 * Resources, and the Context is used only for the dp conversion.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.yixia.base.R;
import com.yixia.base.util.DensityUtil;

public class HierarchyFactory {

    public GenericDraweeHierarchy createHierarchy(Resources resources, Context context) {
        GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(resources);
        // make all the drawee load resource in this app has a placeholder and
        // failure image
        hierarchyBuilder.setPlaceholderImage(resources.getDrawable(R.drawable.shape_default_image));
        hierarchyBuilder.setFailureImage(resources.getDrawable(R.drawable.shape_default_image));
        // The radius is 3 dp converted to pixels for this device's density, so the rounding looks
        // the same across screens.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DensityUtil.dp2px(context, 3.0F));
        hierarchyBuilder.setRoundingParams(roundingParams);
        return hierarchyBuilder.build();
    }

}
