/*
 * Immutable event: id and data are set only by the constructor and read through getters;
 * ScreenActivity checks getId().
 */
package tv.garvoza.base.bean.event;

/**
 * App-wide EventBus message: an id (4003 = logged out) and an optional text.
 */
public class EventBusBean {
    private int id;
    private String data;

    public EventBusBean(int id, String data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
