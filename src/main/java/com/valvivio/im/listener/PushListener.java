/*
 * Dispatcher listener that takes the IM body as UTF-8 text, parses it with the vendor push parser
 * and shows it through the notification handler.
 */
package com.valvivio.im.listener;

import com.valvivio.im.dispatch.MessageDispatcher;
import com.valvivio.push.handler.NotificationPushHandler;
import com.valvivio.push.handler.PushMessageParser;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.util.AppContextHolder;

/**
 * Pushes carried by the IM session (command 2800100): the same JSON as a vendor push, shown the same way.
 */
public class PushListener implements MessageDispatcher.MessageListener<String> {

    @Override
    public void onMessage(int cmdId, String message) {
        // The app-wide context comes from AppContextHolder because the dispatcher callback passes
        // none; text that is not JSON is printed and dropped.
        try {
            new NotificationPushHandler().onReceive(AppContextHolder.getInstance().getContext(),
                    new PushMessageParser().fromJson(new JSONObject(message)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class<String> getMessageClass() {
        return String.class;
    }
}
