/*
 * Wraps the MsgServer from MsgServerProvider behind a singleton. Most operations forward only when
 * the server reports it has started. Otherwise they log to the "ImTrace" tag and do nothing, so a
 * call made before start() is dropped, not queued. stop() stops the server and clears the
 * singleton, so a later getInstance() builds a new wrapper.
 */
package com.valvivio.im;

import android.text.TextUtils;

import com.valvivio.im.utils.thread.ThreadUtils;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil;

public class MsgServerManager {
    private static MsgServerManager instance;

    private MsgServer msgServer;

    private MsgServerManager() {
        msgServer = MsgServerProvider.getInstance();
    }

    public synchronized static MsgServerManager getInstance() {
        synchronized (MsgServerManager.class) {
            if (instance == null) {
                instance = new MsgServerManager();
            }
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent callers can't both see "not started" and start the server twice;
     * it logs the resulting state either way.
     */
    public synchronized void start() {
        if (!isStarted()) {
            msgServer.start();
        }
        LogUtil.log("ImTrace",
                "MsgServer.start isStarted=" + isStarted());
    }

    /**
     * Not synchronized with start(); always returns true.
     */
    public boolean stop() {
        msgServer.stop();
        instance = null;
        return true;
    }

    /**
     * -1 is passed through as the delay argument to getConnectionInfo.
     */
    public void scheduleConnectionInfo(final String scid) {
        scheduleConnectionInfoDelayed(scid, -1);
    }

    /**
     * The request always runs 800 ms after posting; the delay parameter is only handed on to
     * getConnectionInfo, not used as the post delay.
     */
    public void scheduleConnectionInfoDelayed(final String scid, final long delay) {
        ThreadUtils.getHandler(false).removeCallbacks(null);
        ThreadUtils.getHandler(false).postDelayed(new Runnable() {
            @Override
            public void run() {
                requestConnectionInfo(scid, delay);
            }
        }, 800);
    }

    public void disconnect() {
        msgServer.disconnect();
    }

    public boolean isConnected() {
        return msgServer.isConnected();
    }

    public boolean isStarted() {
        return msgServer.isStarted();
    }

    /**
     * Returns an empty string rather than null while the server isn't started.
     */
    public String getSessionKey() {
        return isStarted() ? msgServer.getSessionKey() : "";
    }

    public void logout() {
        if (isStarted()) {
            msgServer.logoutByClient();
        } else {
            LogUtil.log("ImTrace",
                "MsgServer.logoutByClient isStarted=false");
        }
    }

    public void setRoomInfo(String mSCID, long mMemberID) {
        if (isStarted()) {
            msgServer.setRoomInfo(mSCID, mMemberID);
        } else {
            LogUtil.log("ImTrace",
                "MsgServer.setRoom2Info isStarted=false");
        }
    }

    public void requestConnectionInfo(String scid, long delay) {
        if (isStarted()) {
            msgServer.getConnectionInfo(scid, delay);
        } else {
            LogUtil.log("ImTrace",
                "MsgServer.getConnectionInfo isStarted=false");
        }
    }

    public void leaveRoom(String scid) {
        if (isStarted()) {
            msgServer.leaveRoom(scid);
        } else {
            LogUtil.log("ImTrace",
                    "MsgServer.leaveRoom isStarted=false");
        }
    }

    public void passMic(String scid, long fmid, long tomid, int type, boolean flag) {
        if (isStarted()) {
            msgServer.passMic(scid, fmid, tomid, type, flag);
        } else {
            LogUtil.log("ImTrace",
                    "MsgServer.passMic isStarted=false");
        }
    }

    public void addPraise(String mSCID, int praiseCount) {
        if (isStarted()) {
            msgServer.addPraise(mSCID, praiseCount);
        } else {
            LogUtil.log("ImTrace",
                    "MsgServer.addPraise isStarted=false");
        }
    }

    public void sendPrivateLetter(long from, long to, int ack, String message, int meettype) {
        if (isStarted()) {
            msgServer.sendPrivateLetter(from, to, ack, message, meettype);
        } else {
            LogUtil.log("ImTrace",
                    "MsgServer.sendPrivateLetter isStarted=false");
        }
    }

    /**
     * A sender that is empty or parses to less than 1 is replaced with the current member id, e.g.
     * "0" or "-5" become that id. A non-numeric sender such as "abc" is logged and sent unchanged.
     */
    public void ackPrivateLetter(final String msgid, final String from, final String receipt) {
        if (isStarted()) {
            String myFrom = from;
            if (TextUtils.isEmpty(from)) {
                myFrom = String.valueOf(MemberBean.getInstance().getMemberid());
            } else {
                try {
                    long tofollow = Long.valueOf(from);
                    if (tofollow < 1L) {
                        myFrom = String.valueOf(MemberBean.getInstance().getMemberid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            msgServer.ackPrivateLetter(msgid, myFrom, receipt);
        } else {
            LogUtil.log("ImTrace",
                    "MsgServer.ackPrivateLetterTask isStarted=false");
        }
    }

    public void syncPrivateLetter() {
        if (isStarted()) {
            msgServer.syncPrivateLetter();
        } else {
            LogUtil.log("ImTrace",
                    "MsgServer.syncPrivateLetter isStarted=false");
        }
    }

}
