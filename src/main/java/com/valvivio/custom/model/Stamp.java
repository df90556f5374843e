/*
 * Holds a timestamp paired with a count, both set once by the constructor and never read back.
 */
package com.valvivio.custom.model;

public class Stamp {
    private long timestamp;
    private int count;

    public Stamp(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
