/*
 * Keeps request parameters in two insertion-ordered maps that the request classes read directly.
 * GetRequest puts the text fields in the query, and PostRequest puts them in a form or multipart
 * body.
 */
package com.yixia.libs.android.net2.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text fields and file fields (sent as multipart).
 */
public class SXHttpParams {
    /**
     * A repeated key replaces the earlier value but keeps its first position.
     */
    public final Map<String, String> urlParams = new LinkedHashMap<>();
    public final Map<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }

    @Override
    public String toString() {
        // Prints the text fields, then the file fields, e.g. {a=1}{f=x.png}.
        return urlParams.toString() + fileParams.toString();
    }
}
