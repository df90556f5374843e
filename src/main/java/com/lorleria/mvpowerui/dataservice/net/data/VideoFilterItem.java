/*
 * Read-only model of a catalogue filter, with one getter per field and no constructor or setters.
 * Every value therefore comes from the reply, and a field the reply leaves out reads 0 or null.
 */
package com.lorleria.mvpowerui.dataservice.net.data;

/**
 * One filter of the catalogue: its zip url and default strength (percent).
 */
public class VideoFilterItem {
    private long filterid;
    private String name;
    private String iconurl_no_word;
    private String filterurl;
    private int percent;

    public long getFilterid() {
        return filterid;
    }

    public String getName() {
        return name;
    }

    public String getIconurl_no_word() {
        return iconurl_no_word;
    }

    public String getFilterurl() {
        return filterurl;
    }

    public int getPercent() {
        return percent;
    }
}
