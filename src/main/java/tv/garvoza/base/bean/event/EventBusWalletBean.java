/*
 * Event whose only payload, goldcoin, is read through getGoldcoin().
 */
package tv.garvoza.base.bean.event;

/**
 * Posted when the member's coin balance changes.
 */
public class EventBusWalletBean {
    private long goldcoin;

    public long getGoldcoin() {
        return goldcoin;
    }
}
