/*
 * Receives an end-of-PK result through Gson. @SerializedName maps snake_case keys such as
 * "game_id" and "pk_result" onto camelCase fields, and member, enemy, unit and relation match keys
 * of the same name. The nested member and enemy objects are read into their own bean types.
 * Several figures are kept as Strings and the result flags as ints, with no conversion or
 * validation here.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

public class GamePKEndBean {
    /**
     * Null when the "member" key is absent or null in the JSON, so callers must check before
     * reading it. The same holds for enemy.
     */
    private GamePKEndMemberBean member;
    private GamePKEndEnemyBean enemy;
    @SerializedName("game_id")
    private String gameId;
    /**
     * pkNum, bestScore and bestRate are Strings, so any numeric use needs parsing by the caller,
     * and the formatting is kept exactly as received.
     */
    @SerializedName("pk_num")
    private String pkNum;
    @SerializedName("best_score")
    private String bestScore;
    @SerializedName("best_rate")
    private String bestRate;
    /**
     * The int fields default to 0 when their keys are missing, which cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("pk_result")
    private int pkResult;
    @SerializedName("show_grade")
    private int showGrade;
    @SerializedName("best_im")
    private int bestIm;
    private String unit;
    @SerializedName("is_focus")
    private int isFocus;
    /**
     * No annotation, so Gson reads this from the key "relation" exactly.
     */
    private int relation;

    public GamePKEndMemberBean getMember() {
        return member;
    }

    public void setMember(GamePKEndMemberBean member) {
        this.member = member;
    }

    public GamePKEndEnemyBean getEnemy() {
        return enemy;
    }

    public void setEnemy(GamePKEndEnemyBean enemy) {
        this.enemy = enemy;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPkNum() {
        return pkNum;
    }

    public void setPkNum(String pkNum) {
        this.pkNum = pkNum;
    }

    public String getBestScore() {
        return bestScore;
    }

    public void setBestScore(String bestScore) {
        this.bestScore = bestScore;
    }

    public String getBestRate() {
        return bestRate;
    }

    public void setBestRate(String bestRate) {
        this.bestRate = bestRate;
    }

    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public int getShowGrade() {
        return showGrade;
    }

    public void setShowGrade(int showGrade) {
        this.showGrade = showGrade;
    }

    public int getBestIm() {
        return bestIm;
    }

    public void setBestIm(int bestIm) {
        this.bestIm = bestIm;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
