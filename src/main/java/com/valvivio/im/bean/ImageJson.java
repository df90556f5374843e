/*
 * Image message body holding both URLs and the pixel size, turned into JSON by Gson from its
 * fields.
 */
package com.valvivio.im.bean;

import com.google.gson.Gson;

/**
 * Body of an image message (the message column of yx_message).
 */
public class ImageJson {
    private String imageUrl;
    private String thumbImageUrl;
    private int width;
    private int height;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The thumbnail URL has no getter here, but toJson still writes it because Gson reads fields
     * directly.
     */
    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Uses a new Gson on each call; null URLs are left out of the output, while width and height
     * are always written, as 0 when unset.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
