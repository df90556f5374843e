/*
 * The list stays null unless something fills the field, since nothing in this class sets it.
 */
package com.yixia.fungamevideoslibrary.bean;

import java.util.List;

/**
 * One page of the recommended music video list.
 */
public class DefultMusicListBean {

    private List<VideoBean> list;

    public List<VideoBean> getList() {
        return list;
    }
}
