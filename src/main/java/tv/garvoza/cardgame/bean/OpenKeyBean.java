/*
 * Gson fills the openkey string from the open-key answer; the class has no setter.
 */
package tv.garvoza.cardgame.bean;

/**
 * The member's open key for a game: the game page receives it as its "openkey" parameter.
 */
public class OpenKeyBean {
    private String openkey;

    public String getOpenkey() {
        return openkey;
    }
}
