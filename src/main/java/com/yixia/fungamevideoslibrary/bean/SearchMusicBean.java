/*
 * Read-only: the list is null until filled, and there is no setter here.
 */
package com.yixia.fungamevideoslibrary.bean;

import java.util.List;

/**
 * The music videos found for a search keyword.
 */
public class SearchMusicBean {

    private List<VideoBean> list;

    public List<VideoBean> getList() {
        return list;
    }
}
