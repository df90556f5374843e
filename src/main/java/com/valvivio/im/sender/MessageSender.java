/*
 * Process-wide sender that passes a letter straight to ImChatManager.sendMessage and returns its
 * result unchanged, with no queueing or retry.
 */
package com.valvivio.im.sender;

import com.valvivio.im.ImChatManager;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * Sends a stored private letter over the IM session.
 */
public class MessageSender {

    private static final MessageSender INSTANCE = new MessageSender();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public boolean send(NetTransationBean bean) {
        return ImChatManager.getInstance().sendMessage(bean);
    }
}
