/*
 * Read-only model of a catalogue theme, with one getter per field and no setters. All values come
 * from the reply, so a missing field reads 0 or null. In particular, filterList is null when the
 * reply carries no filters, and code reading it must allow for that even with relatetype 1.
 */
package com.lorleria.mvpowerui.dataservice.net.data;

import java.util.List;

/**
 * One music theme of the catalogue. With relatetype 1 it is a filter theme whose filters are in
 * filterList.
 */
public class VideoThemeItem {
    private long musicthemeid;
    private String name;
    private String iconurl_no_word;
    private String themeurl;
    private int relatetype;
    private List<VideoFilterItem> filterList;

    public long getMusicthemeid() {
        return musicthemeid;
    }

    public String getName() {
        return name;
    }

    public String getIconurl_no_word() {
        return iconurl_no_word;
    }

    public String getThemeurl() {
        return themeurl;
    }

    public int getRelatetype() {
        return relatetype;
    }

    public List<VideoFilterItem> getFilterList() {
        return filterList;
    }
}
