/*
 * A shared MVUSupportCenter. INSTANCE is made when the class loads and holds one MusicSupportImpl
 * for its whole life. Music comes from that object, the project support is a RecordProjectManager
 * built on the first request, the sticker initializer is the SenseArInitializerImpl singleton, and
 * the other getters return null.
 */
package com.yixia.muserecord.PowerVUIModule;

import com.lorleria.mvpowerui.publish.external_impl.MVUActivityJumpSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUEditActivityAccessorySupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;
import com.lorleria.mvpowerui.publish.external_impl.MVUStickerInterceptor;
import com.lorleria.mvpowerui.publish.external_impl.MVUSupportCenter;
import com.lorleria.mvpowerui.publish.external_impl.MVUTraceLogSupport;
import com.yixia.muserecord.PowerVUIModule.music.MusicSupportImpl;
import com.yixia.muserecord.PowerVUIModule.project.RecordProjectManager;
import com.yixia.muserecord.sensear.SenseArInitializerImpl;

/**
 * The app's side of the record screens: its music, its drafts and its sticker SDK initializer
 * (started by SenseApi). The other supports are left to
 * the screens' own defaults (null). The draft store is made on first use, on a thread with a
 * Looper.
 */
public class PowerVUISupportCenter implements MVUSupportCenter {
    private static final PowerVUISupportCenter INSTANCE = new PowerVUISupportCenter();

    private final MusicSupportImpl musicSupport = new MusicSupportImpl();
    private RecordProjectManager projectManager;

    public static PowerVUISupportCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same object as getMusicSupport, typed as MusicSupportImpl.
     */
    public MusicSupportImpl findMusicSupport() {
        return musicSupport;
    }

    @Override
    public MVUMusicSupport getMusicSupport() {
        return musicSupport;
    }

    @Override
    public synchronized MVUProjectSupport getProjectSupport() {
        if (projectManager == null) {
            projectManager = new RecordProjectManager();
        }
        return projectManager;
    }

    @Override
    public MVUEditActivityAccessorySupport getEditActivityAccessorySupport() {
        return null;
    }

    @Override
    public MVUActivityJumpSupport getActivityJumpSupport() {
        return null;
    }

    @Override
    public MVUTraceLogSupport getTraceLogSupport() {
        return null;
    }

    @Override
    public MVUSenseARInitializer getSenseARInitializer() {
        // Each call returns SenseArInitializerImpl's own shared instance; this class does not hold
        // it.
        return SenseArInitializerImpl.getInstance();
    }

    @Override
    public MVUStickerInterceptor getStickerInterceptor() {
        return null;
    }
}
