/*
 * Dispatcher listener that asks for NetTransationBean bodies, so the dispatcher parses the JSON
 * with Gson before onMessage runs.
 */
package com.valvivio.im.listener;

import com.valvivio.im.ImChatManager;
import com.valvivio.im.PrivateChatBizBridge;
import com.valvivio.im.bean.event.ReceivedMsgBean;
import com.valvivio.im.dispatch.MessageDispatcher;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * Private letters (command 500): stored in the chat store, announced, then acknowledged.
 */
public class MessageListener implements MessageDispatcher.MessageListener<NetTransationBean> {

    @Override
    public void onMessage(int cmdId, NetTransationBean message) {
        // The steps run in this order, so if storing throws, no event is posted and no
        // acknowledgement is sent.
        PrivateChatBizBridge.insertMsg(message);
        EventBus.getDefault().post(new ReceivedMsgBean(message.getFrom()));
        ImChatManager.getInstance().ackPrivateLetter(message.getFrom(), message.getAckId(), message.getAckId());
    }

    @Override
    public Class<NetTransationBean> getMessageClass() {
        return NetTransationBean.class;
    }
}
