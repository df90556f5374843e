/*
 * Raised during item lookup when an item's class has no registered provider; the message names
 * that class, so itemClass must not be null.
 */
package com.yixia.xiaokaxiu.recyclerview.multitype;

/**
 * Thrown when an item's class has no registered {@link ItemProvider}.
 */
public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(Class<?> itemClass) {
        super("Have you registered the " + itemClass.getName() + " type and its provider?");
    }
}
