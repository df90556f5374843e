/*
 * Holds a single int code and no data; code reads 0 when a reply does not fill it.
 */
package com.lorleria.mvpowerui.dataservice.net.data;

/**
 * Reply of a declared video-service call that nothing sends yet; only its code is modelled.
 */
public class CostumelistRes {
    private int code;

    public int getCode() {
        return code;
    }
}
