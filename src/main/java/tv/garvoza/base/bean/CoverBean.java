/*
 * Holds the string b, which has a setter but no getter.
 */
package tv.garvoza.base.bean;

/**
 * Cover images of a video; b is the big one.
 */
public class CoverBean {
    private String b;

    public void setB(String b) {
        this.b = b;
    }
}
