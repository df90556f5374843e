/*
 * Read-only holder for the card's match: league, the two teams with their images, date, odds text
 * and bet count, plus redirect as the tap target. The getters keep the snake_case names of the
 * fields.
 */
package com.yixia.live.bean;

/** The sports betting card of the lobby header (betting/index). */
public class IndexSportsMessageBean {
    private String redirect;
    private String sclass_name;
    private String home_team;
    private String guest_team;
    private String img_home;
    private String img_guest;
    private String date;
    /**
     * Kept as text, so it shows exactly as given without number formatting.
     */
    private String multiple;
    private int bet_count;

    public String getRedirect() {
        return redirect;
    }

    public String getSclass_name() {
        return sclass_name;
    }

    public String getHome_team() {
        return home_team;
    }

    public String getGuest_team() {
        return guest_team;
    }

    public String getImg_home() {
        return img_home;
    }

    public String getImg_guest() {
        return img_guest;
    }

    public String getDate() {
        return date;
    }

    public String getMultiple() {
        return multiple;
    }

    public int getBet_count() {
        return bet_count;
    }
}
