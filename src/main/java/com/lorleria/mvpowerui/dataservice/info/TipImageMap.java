/*
 * Maps tip type numbers 1 to 11 to drawable resources; TipInfo.getImageRes looks up its type here.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.mvpowerui.R;

import java.util.HashMap;
import java.util.Map;

public class TipImageMap {
    /**
     * The map is public and mutable; a type without an entry makes the lookup return null.
     */
    public static Map<Integer, Integer> IMAGES = new HashMap<>();
    static {
        IMAGES.put(1, R.drawable.tips_mouth_img);
        IMAGES.put(2, R.drawable.tips_blink_img);
        IMAGES.put(3, R.drawable.tips_spot_img);
        IMAGES.put(4, R.drawable.tips_shake_img);
        IMAGES.put(5, R.drawable.tips_brow_img);
        IMAGES.put(6, R.drawable.tips_palm_img);
        IMAGES.put(7, R.drawable.tips_thumb_img);
        IMAGES.put(8, R.drawable.tips_prop_img);
        IMAGES.put(9, R.drawable.tips_hearts_img);
        IMAGES.put(10, R.drawable.tips_boxing_img);
        IMAGES.put(11, R.drawable.tips_heart_img);
    }
}
