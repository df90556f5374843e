/*
 * Holds only the parsed type; other keys are not modelled, and a missing type reads 0, not 1.
 */
package com.lorleria.mvpowerui.dataservice.net2.data;

/**
 * The JSON of a sticker material's extend_info2; type 1 marks a PowerV package.
 */
public class StickerExtendInfo {
    private int type;

    public int getType() {
        return type;
    }
}
