/*
 * Lazily creates one shared MContext on the first getInstance call and configures it with a
 * working folder under external storage, log flag 1 and preview rate 15. If creation reports
 * anything other than 1, the partly built context is released, so getContext returns null.
 */
package com.lorleria.mvpowerlibrary.engine;

import android.os.Environment;

import powermobia.veenginev4.session.MContext;

public class SessionManager {
    private static SessionManager instance = null;
    private MContext context = null;

    private SessionManager() {
        initSession();
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
    public MContext getContext() {
        return context;
    }

    /**
     * Any status other than 1 calls releaseContext, which leaves context null unless unInit itself
     * throws.
     */
    private int initSession() {
        int iRet = createContext();
        if (1 != iRet) {
            releaseContext();
        }
        return iRet;
    }

    // 1: success, 2: exception while creating, 4: context not created
    protected int createContext() {
        int iRet = 1;
        // When a context already exists, this returns 1 without building another.
        if (null == context) {
            try {
                context = new MContext();
                if (null == context) {
                    iRet = 4;
                } else {
                    context.init(null, Environment.getExternalStorageDirectory().getPath() + "/Muse/");
                    context.setLogFlag(1);
                    context.setPreviewFps(15);
                }
            } catch (Exception e) {
                e.printStackTrace();
                iRet = 2;
            }
        }
        return iRet;
    }

    protected void releaseContext() {
        if (null != context) {
            try {
                context.unInit();
                context = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
