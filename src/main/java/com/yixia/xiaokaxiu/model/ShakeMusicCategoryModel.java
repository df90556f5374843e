/*
 * Holds one shake-for-music category after Gson has read it; it exposes read-only getters and no
 * setters.
 */
package com.yixia.xiaokaxiu.model;

import java.io.Serializable;

/**
 * A category of the shake-for-music page (read by Gson by field name): its name and icon.
 */
public class ShakeMusicCategoryModel implements Serializable {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
