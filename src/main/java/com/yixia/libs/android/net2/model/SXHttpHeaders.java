package com.yixia.libs.android.net2.model;

import java.util.LinkedHashMap;

/**
 * Request headers, in the order they were put.
 */
public class SXHttpHeaders extends LinkedHashMap<String, String> {
}
