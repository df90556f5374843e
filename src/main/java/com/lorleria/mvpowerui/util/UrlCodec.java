/*
 * Wraps UTF-8 URL encoding and decoding, printing exceptions instead of throwing them, and holds a
 * fixed folder path under external storage.
 */
package com.lorleria.mvpowerui.util;

import android.os.Environment;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL 编码与解码（UTF-8）
 */
public class UrlCodec {

    private static final String TAG = UrlCodec.class.getSimpleName();
    /**
     * Built once, when the class loads, from the external storage directory plus a fixed subpath.
     */
    public static final String COSTAR_MODEL_DIR =  Environment.getExternalStorageDirectory() +"" + "/MuseDemo/costarmodel/";

    public static String encode(String url) {
        if (url == null) {
            return null;
        }

        // If encoding fails, the input is returned unchanged; for example "a b" encodes to "a+b".
        String str = new String(url);
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String decode(String url) {
        // Null input or a decoding failure returns null.
        String decodeUrl = null;
        if (url != null) {
            try {
                decodeUrl = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decodeUrl;
    }
}
