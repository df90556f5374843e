/*
 * Lets a topic or push link type through only when it is positive; zero and negative values open
 * nothing.
 */
package com.yixia.xiaokaxiu.utils;

/**
 * Checks the link type ("t") a topic or push carries before it is opened.
 */
public class ContentTypeChecker {

    /** A link type is a positive number; 0 (also what an empty or unreadable "t" reads as) opens nothing. */
    public static boolean isValidType(int type) {
        return type > 0;
    }
}
