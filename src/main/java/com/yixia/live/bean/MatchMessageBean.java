/*
 * Holds match message values (match id, game id, type, time, bag, uuid, tid, robot) as a
 * Serializable bean. The fields carry no annotations, so any name-based mapping uses the names
 * exactly, trailing underscore included.
 */
package com.yixia.live.bean;

import java.io.Serializable;


public class MatchMessageBean implements Serializable{

    /**
     * The match id is a String while the game id is an int, and this class does not convert
     * between them.
     */
    private String matchid_;

    private int gameid_;

    private int type_;

    /**
     * time_ and tid_ are long, so values beyond the int range fit. No unit or epoch is fixed by
     * this class.
     */
    private long time_;

    private String bag_;

    private String uuid_;

    private long tid_;

    /**
     * Stored as a raw int flag with no check on its value.
     */
    private int robot_;


    public void setGameid_(int gameid_) {
        this.gameid_ = gameid_;
    }

    public int getGameid_() {
        return gameid_;
    }

    public String getMatchid_() {
        return matchid_;
    }

    public void setMatchid_(String matchid_) {
        this.matchid_ = matchid_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public int getType_() {
        return type_;
    }

    public void setTime_(long time_) {
        this.time_ = time_;
    }

    public long getTime_() {
        return time_;
    }

    public String getUuid_() {
        return uuid_;
    }

    public void setUuid_(String uuid_) {
        this.uuid_ = uuid_;
    }

    public long getTid_() {
        return tid_;
    }

    public void setTid_(long tid_) {
        this.tid_ = tid_;
    }

    public int getRobot_() {
        return robot_;
    }

    public void setRobot_(int robot_) {
        this.robot_ = robot_;
    }

    public String getBag_() {
        return bag_;
    }

    public void setBag_(String bag_) {
        this.bag_ = bag_;
    }
}
