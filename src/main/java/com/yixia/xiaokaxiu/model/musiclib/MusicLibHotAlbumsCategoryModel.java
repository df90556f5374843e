/*
 * Groups the hot album list with the ads shown between its items. The caller sets each list after
 * building it elsewhere.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.yixia.xiaokaxiu.model.AdvItemModel;

import java.io.Serializable;
import java.util.List;

/**
 * The hot album list together with the ads shown among it.
 */
public class MusicLibHotAlbumsCategoryModel implements Serializable {

    /**
     * Both lists stay null until their setters run; nothing here parses JSON.
     */
    private List<MusicLibItemAlbumsCategoryModel> listAlbumsModel;
    private List<AdvItemModel> listAdvItemModel;

    public void setListAlbumsModel(List<MusicLibItemAlbumsCategoryModel> listAlbumsModel) {
        this.listAlbumsModel = listAlbumsModel;
    }

    public void setListAdvItemModel(List<AdvItemModel> listAdvItemModel) {
        this.listAdvItemModel = listAdvItemModel;
    }
}
