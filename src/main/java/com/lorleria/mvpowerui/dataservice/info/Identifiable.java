/*
 * Lets an object expose a String id, as StickerMaterialInfo does.
 */
package com.lorleria.mvpowerui.dataservice.info;

public interface Identifiable {
    public String getId();
}
