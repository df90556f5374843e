/*
 * Holds only an int result with no setter; it reads 0 when a reply does not set it.
 */
package com.lorleria.mvpowerui.dataservice.net2.data;

/**
 * Reply of a declared info call that nothing sends yet; only its result code is modelled.
 */
public class CostumeInfoResult {
    private int result;

    public int getResult() {
        return result;
    }
}
