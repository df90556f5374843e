/*
 * Stores one int, given to the constructor, in a private field that nothing reads back.
 */
package com.lorleria.mvpowerui.event.bus;

public class IntHolder {
    private int value;

    public IntHolder(int initValue) {
        value = initValue;
    }
}
