/*
 * Builds a fresh Fresco hierarchy on every call, so each drawee view must get its own.
 */
package com.yixia.base.drawee;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.yixia.base.R;

/**
 * Drawee hierarchies for member avatars: a round image with the default shape while loading and
 * on failure.
 */
public class HierarchyFactory {

    /**
     * One shape drawable serves as both placeholder and failure image, and circle rounding applies
     * to whatever is shown.
     */
    public GenericDraweeHierarchy createAvatarHierarchy(Resources resources) {
        return GenericDraweeHierarchyBuilder.newInstance(resources)
                .setPlaceholderImage(resources.getDrawable(R.drawable.shape_default_image))
                .setFailureImage(resources.getDrawable(R.drawable.shape_default_image))
                .setRoundingParams(RoundingParams.asCircle())
                .build();
    }
}
