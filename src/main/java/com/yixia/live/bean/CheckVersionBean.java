/*
 * Read-only view of the version-check answer: private fields, getters only, no setters.
 */
package com.yixia.live.bean;

/** Answer of the version check: the update dialog's texts and the new package's url; force 1 hides cancel. */
public class CheckVersionBean {
    private String title;
    private String message;
    private String confirmtitle;
    private String cancletitle;
    /**
     * Stays 0 when the answer leaves it out, which keeps the cancel button.
     */
    private int force;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmtitle() {
        return confirmtitle;
    }

    public String getCancletitle() {
        return cancletitle;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }
}
