/*
 * Pairs the two lists of the home answer. Either getter returns null when the answer lacks that
 * list, since nothing here supplies a default.
 */
package com.yixia.live.bean;

import com.yixia.game.library.beans.GameBean;

import java.util.List;

import tv.garvoza.play.bean.SliderBean;

/** Home list answer: the lobby's games and the header's sliders. */
public class GameListResponseBean {
    private List<GameBean> games;
    private List<SliderBean> sliders;

    public List<GameBean> getGames() {
        return games;
    }

    public List<SliderBean> getSliders() {
        return sliders;
    }
}
