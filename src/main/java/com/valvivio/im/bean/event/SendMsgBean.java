/*
 * Immutable event holding just the recipient's member id string, set once in the constructor.
 */
package com.valvivio.im.bean.event;

/**
 * EventBus event: a private letter was sent to the member userId.
 */
public class SendMsgBean {
    private String userId;

    public SendMsgBean(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
