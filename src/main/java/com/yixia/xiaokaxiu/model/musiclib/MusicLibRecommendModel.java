/*
 * Groups one recommend block: its heading plus the music list or the album list that the block
 * builder sets. Nothing here parses JSON.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the music library's recommend page: its heading (category) and either its music
 * or its albums.
 */
public class MusicLibRecommendModel implements Serializable {

    private MusicLibRecItemCategoryModel musicLibRecItemCategoryModel;
    /**
     * A block fills only one of the two lists, based on its heading's list_type; the other stays
     * null.
     */
    private List<VoiceModel> listVoiceModel;
    private List<MusicLibRecAlbumsCategoryModel> listHotAlbumsModel;

    public void setMusicLibRecItemCategoryModel(MusicLibRecItemCategoryModel musicLibRecItemCategoryModel) {
        this.musicLibRecItemCategoryModel = musicLibRecItemCategoryModel;
    }

    public void setListVoiceModel(List<VoiceModel> listVoiceModel) {
        this.listVoiceModel = listVoiceModel;
    }

    public void setListHotAlbumsModel(List<MusicLibRecAlbumsCategoryModel> listHotAlbumsModel) {
        this.listHotAlbumsModel = listHotAlbumsModel;
    }
}
