/*
 * Maps a push vendor name to a channel object; each call returns a fresh instance and nothing is
 * cached.
 */
package com.valvivio.push.factory;

import com.valvivio.push.handler.GeTuiPushChannel;
import com.valvivio.push.handler.HuaweiPushChannel;
import com.valvivio.push.handler.JPushChannel;
import com.valvivio.push.handler.MiPushChannel;
import com.valvivio.push.handler.PushChannel;
import com.valvivio.push.handler.UmengPushChannel;

/**
 * Makes the channel of a push vendor; null for a vendor the app has no channel for.
 */
public class PushFactory {

    public enum PushName {
        XiaoMi, HuaWei, GeTui, JiGuang, Umeng
    }

    public PushChannel createPush(PushName pushName) {
        // A null pushName throws NullPointerException at the switch; the default null is reached
        // only by an enum value that has no case here.
        switch (pushName) {
            case XiaoMi:
                return new MiPushChannel();
            case HuaWei:
                return new HuaweiPushChannel();
            case JiGuang:
                return new JPushChannel();
            case Umeng:
                return new UmengPushChannel();
            case GeTui:
                return new GeTuiPushChannel();
            default:
                return null;
        }
    }
}
