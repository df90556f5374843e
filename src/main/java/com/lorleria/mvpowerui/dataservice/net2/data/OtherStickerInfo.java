/*
 * Holds two strings from the reply: where the package is fetched from and its md5. Either one is
 * null when the reply leaves it out.
 */
package com.lorleria.mvpowerui.dataservice.net2.data;

/**
 * A "PowerV" sticker package: a zip (face.png + face.json) and its md5.
 */
public class OtherStickerInfo {
    private String packageurl;
    private String packagemd5;

    public String getPackageurl() {
        return packageurl;
    }

    public String getPackagemd5() {
        return packagemd5;
    }
}
