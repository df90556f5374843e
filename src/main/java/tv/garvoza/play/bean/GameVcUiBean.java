/*
 * Gson fills the icon addresses for the game screen's back and share buttons; each is null when
 * not sent.
 */
package tv.garvoza.play.bean;

/**
 * Per-game UI of the game screen: its back and share icons.
 */
public class GameVcUiBean {
    private String backicon;
    private String shareicon;

    public String getBackicon() {
        return backicon;
    }

    public String getShareicon() {
        return shareicon;
    }
}
