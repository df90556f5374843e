/*
 * CardGameTaskRequest parses the answer into this class. redNum defaults to 0 and the strings to
 * null when fields are absent.
 */
package tv.garvoza.play.bean;

/**
 * The member's card game tasks: how many red packets wait (the badge), the task panel's page and
 * the notice shown in the red packet popup.
 */
public class CardGameTaskBean {
    private int redNum;
    private String addressUrl;
    private String noticeStr;

    public int getRedNum() {
        return redNum;
    }

    public String getAddressUrl() {
        return addressUrl;
    }

    public String getNoticeStr() {
        return noticeStr;
    }
}
