/*
 * Gson fills list with Item rows, each keeping its title and time as plain strings; neither the
 * list nor its items are set in code.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * The member's game award history: one row per award (what was won, and when, as the server words it).
 */
public class LiveGameHistoryBean {
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /**
     * Static, so Gson can build an Item without an outer instance.
     */
    public static class Item {
        private String title;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
