/*
 * A plain serializable holder of one lobby game's fields, so it can be written into an Intent or
 * Bundle. Most fields have both a getter and a setter, and a few have only one of them.
 */
package com.yixia.game.library.beans;

import java.io.Serializable;

/**
 * A game of the lobby list (home list "games"). gtype: 0/2 H5 game, 1 card game, 3 PK match game; gid 99 is the
 * live-show countdown tile. identity and zipUrl name a game package that is played from local storage.
 */
public class GameBean implements Serializable {

    /**
     * Ids are text, so compare them with equals, for example against "99" for the countdown tile.
     */
    private String gid;
    private String gameAppid;
    /**
     * Also text, so a type is compared as a string such as "3", not as a number.
     */
    private String gtype;
    private String title;
    private String name;
    private String cover;
    private String gurl;
    private String land;
    /**
     * num, identity and zipUrl have getters only, so they are set only when the object is filled
     * from data.
     */
    private int num;
    private String identity;
    private String zipUrl;
    /**
     * Both times are plain longs that stay 0 until set.
     */
    private long liveShowServerTime;
    private long liveShowNextTime;
    /**
     * nextsTimeNum is text, not a number, unlike the two times above it.
     */
    private String nextsTimeNum;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGameAppid() {
        return gameAppid;
    }

    public void setGameAppid(String gameAppid) {
        this.gameAppid = gameAppid;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * name can be set but has no getter in this class.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGurl() {
        return gurl;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    public String getLand() {
        return land;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public int getNum() {
        return num;
    }

    public String getIdentity() {
        return identity;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public long getLiveShowServerTime() {
        return liveShowServerTime;
    }

    public void setLiveShowServerTime(long liveShowServerTime) {
        this.liveShowServerTime = liveShowServerTime;
    }

    public long getLiveShowNextTime() {
        return liveShowNextTime;
    }

    public void setLiveShowNextTime(long liveShowNextTime) {
        this.liveShowNextTime = liveShowNextTime;
    }

    public String getNextsTimeNum() {
        return nextsTimeNum;
    }

    public void setNextsTimeNum(String nextsTimeNum) {
        this.nextsTimeNum = nextsTimeNum;
    }
}
