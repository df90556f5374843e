/*
 * Immutable event holding just the sender's member id string, posted after a letter is stored.
 */
package com.valvivio.im.bean.event;

/**
 * EventBus event: a private letter was received from the member userId.
 */
public class ReceivedMsgBean {
    private String userId;

    public ReceivedMsgBean(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
