/*
 * Holds only the game's logo url, read back through getImageUrl.
 */
package com.yixia.live.bean;

/** A game the member often plays (played_list): its logo. */
public class OffenPlayListBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
