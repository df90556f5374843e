/*
 * Wraps a single int, set once in the constructor and only read afterwards.
 */
package tv.garvoza.linkchat.model;

public class SeatIndex {

    private int value;

    public SeatIndex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
