/*
 * Reaches private-chat storage classes by name at runtime through reflection, with no compile-time
 * reference to them. Each method looks up a class and a static method or field and calls it with a
 * null receiver. When the class or member is absent, the call does nothing and getters fall back
 * to 0 or null. The last two methods catch every Exception and print it; the others ignore only
 * the listed reflection exceptions.
 */
package com.valvivio.im;

import android.content.Context;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import tv.garvoza.base.bean.NetTransationBean;

public class PrivateChatBizBridge {
    /**
     * Invoked with a null receiver, so the target must be a static method taking a Context.
     */
    public static void initBiz(Context context) {
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method m = biz.getMethod("init", Context.class);
            m.invoke(null, context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    public static void insertMsg(NetTransationBean bean) {
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method m = biz.getMethod("insertMsg", NetTransationBean.class);
            m.invoke(null, bean);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    public static void updateMsgSendState(int msgID, int sendState) {
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method m = biz.getMethod("updateMsgSendState", int.class, int.class);
            m.invoke(null, msgID, sendState);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Returns 0 if the class or method can't be found or the call throws one of the caught
     * exceptions.
     */
    public static int getNoAttentionUnReadMsgCount() {
        int count = 0;
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method m = biz.getMethod("getNoAttentionUnReadMsgCount");
            count = (int) m.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return count;
    }

    public static int getAttentionUnReadMsgCount() {
        int count = 0;
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method m = biz.getMethod("getAttentionUnReadMsgCount");
            count = (int) m.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return count;
    }

    /**
     * Picked over the two-int overload by its leading long parameter, which the reflective lookup
     * must match exactly.
     */
    public static void updateMsgSendState(long targetID, int msgID, int sendState) {
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method m = biz.getMethod("updateMsgSendState", long.class, int.class, int.class);
            m.invoke(null, targetID, msgID, sendState);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    public static void updateAttentionAndTmprelation(long targetID, int relation) {
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            Method m = biz.getMethod("updateAttentionAndTmprelation", long.class, int.class);
            m.invoke(null, targetID, relation);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Returns null when the class or field is missing, so callers must handle a null set; the cast
     * is unchecked.
     */
    public static Set<Long> getBlackSet() {
        Set<Long> set = null;
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            Field f = biz.getField("blackSet");
            set = (Set<Long>) f.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored) {
        }
        return set;
    }

    /**
     * ImageMsgUploader calls this with the message id and a progress value in the second and third
     * places.
     */
    public static void setSendMsgState(long toID, int meetType, int ack, int offline) {
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method m = biz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class);
            m.invoke(null, toID, meetType, ack, offline);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the five-parameter overload of setSendMsgState and returns its int result, or 0 on any
     * exception; ImageMsgUploader sends the letter only when this is positive.
     */
    public static int setSendMsgStateWithInfo(long toID, int meetType, int ack, int offline, @Nullable String info) {
        int result = 0;
        try {
            Class<?> biz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method m = biz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class, String.class);
            result = (int) m.invoke(null, toID, meetType, ack, offline, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
