/* Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served by Maven Central. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** A picked picture. msgId is the chat message the app stores it under. */
public class ImageItem implements Serializable {
    /**
     * There is no equals override, so items compare by identity; the library's ImageItem compares
     * path and add time.
     */
    public String name;
    public String path;
    public int width;
    public int height;
    public int msgId;
}
