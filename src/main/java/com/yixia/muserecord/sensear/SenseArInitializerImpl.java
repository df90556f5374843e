/*
 * Drives SenseAR setup for the publish UI as a lazily created singleton. configure stores the
 * credentials and starts a session that initializes the SDK render through SenseArHelper and then
 * requests online authorization. Each authorization result updates authState and goes through
 * notifyStateChanged. That method drops one session reference; when the session is ready and the
 * count reaches zero it releases everything, otherwise it configures the short-video client and
 * tells MVUPreviewActivityHelper that render and auth state changed. retry reuses the last
 * configuration, so configure must be called first.
 */
package com.yixia.muserecord.sensear;

import android.content.Context;

import com.sensetime.sensear.SenseArClient;
import com.sensetime.sensear.SenseArMaterialRender;
import com.sensetime.sensear.SenseArMaterialService;
import com.sensetime.sensear.SenseArShortVideoClient;
import com.lorleria.mvpowerui.publish.MVUPreviewActivityHelper;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;

//使用时直接用getInstance方法获取实例即可
public class SenseArInitializerImpl implements MVUSenseARInitializer {

    /**
     * Holds the values given to configure so retry can start again with the same ones.
     */
    public static class SenseArConfig {
        private Context context;
        private String appId;
        private String appKey;
        private String appSecret;
        private SenseArCallback callback;

        public SenseArConfig(Context context, String appId, String appKey, String appSecret, SenseArCallback callback) {
            this.context = context;
            this.appId = appId;
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.callback = callback;
        }

        public Context getContext() {
            return context;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecretFilePath() {
            return appSecret;
        }

        public SenseArCallback getCallback() {
            return callback;
        }
    }

    public interface SenseArCallback {
        /**
         * Called after SDK initialization finishes and before authorization is requested.
         */
        void onDone();
    }

    private SenseArConfig config;
    private SenseArSession session;
    /**
     * Starts as None and changes only in the authorization callback; it is not reset by release.
     */
    private AuthState authState = AuthState.None;

    public void configure(Context context, String appId, String appKey, String appSecret, SenseArCallback callback) {
        config = new SenseArConfig(context, appId, appKey, appSecret, callback);
        // Each call replaces the stored config and the current session with new ones.
        beginAuthorization(config);
    }

    @Override
    public AuthState getAuthState() {
        return authState;
    }

    @Override
    public SenseArMaterialRender getSenseArMaterialRender() {
        return SenseArHelper.getRender();
    }

    @Override
    public void retry() {
        beginAuthorization(config);
    }


    /**
     * Notifies both state types after teardown so the preview UI re-reads auth and render state.
     */
    private void release() {
        SenseArHelper.release();
        SenseArMaterialService.shareInstance().release();
        session = null;
        MVUPreviewActivityHelper.notifySenseARInitStateChanged(StateChangeType.Auth);
        MVUPreviewActivityHelper.notifySenseARInitStateChanged(StateChangeType.Render);
    }

    private boolean isSessionReady() {
        return (session != null) ? session.isReady() : false;
    }

    /**
     * Builds a new helper and session on each attempt; the first retain covers the initialization
     * step.
     */
    private void beginAuthorization(SenseArConfig config) {
        final SenseArHelper helper = new SenseArHelper(config.getContext(), config.getAppId(), config.getAppKey(), config.getAppSecretFilePath());
        session = new SenseArSession(helper);
        session.retain();
        helper.initialize(new SenseArHelper.InitCallback() {
            @Override
            public void onInitResult(boolean result) {
                // Reads the field rather than the parameter, so the callback of the latest
                // configure call is the one notified.
                SenseArConfig currentConfig = SenseArInitializerImpl.this.config;
                if (currentConfig != null) {
                    SenseArCallback internalCallback = currentConfig.getCallback();
                    if (internalCallback != null) {
                        internalCallback.onDone();
                    }
                }
                requestAuthorization(helper);
            }
        });
    }

    private void requestAuthorization(SenseArHelper helper) {
        // Refcount example: initialization retains once (1), this request retains again (2), and
        // the -3 and final results each release once, ending at 0. On the already-authorized path
        // there is no second retain, so the single notify takes the count from 1 to 0.
        if (getAuthState() != AuthState.Success) {
            session.retain();
            helper.authorize(new SenseArHelper.AuthCallback() {
                @Override
                public void onAuthResult(int result) {
                    // Unknown codes leave authState unchanged, but the change is still notified.
                    switch (result) {
                        case -1: {
                            authState = AuthState.Failed;
                            break;
                        }
                        case -2: {
                            authState = AuthState.FailedNoNetwork;
                            break;
                        }
                        case -3: {
                            authState = AuthState.Doing;
                            break;
                        }
                        case 1: {
                            authState = AuthState.Success;
                            break;
                        }
                    }
                    notifyStateChanged(StateChangeType.Auth);
                }
            });
        } else {
            notifyStateChanged(StateChangeType.Auth);
        }
    }

    private void notifyStateChanged(StateChangeType stateChangeType) {
        if (session != null) {
            // Every notification consumes one reference, whether or not the session is ready.
            int refCount = session.releaseRef();
            if (isSessionReady()) {
                if (refCount == 0) {
                    // Tear-down happens only for a ready session whose outstanding steps have all
                    // reported back.
                    release();
                }
            } else {
                switch (stateChangeType) {
                    case Auth: {
                        SenseArClient.Type clientType = SenseArClient.Type.ShortVideo;
                        // A short-video client is configured on every Auth notification, including
                        // the one for the -3 "in progress" result.
                        SenseArShortVideoClient client = new SenseArShortVideoClient(config.getContext().getApplicationContext());
                        SenseArMaterialService.shareInstance().configureClientWithType(clientType, client);
                        // While authorization is still in progress the UI is not told, so
                        // listeners hear only final outcomes, with Render notified before Auth.
                        if (getAuthState() != AuthState.Doing) {
                            MVUPreviewActivityHelper.notifySenseARInitStateChanged(StateChangeType.Render);
                            MVUPreviewActivityHelper.notifySenseARInitStateChanged(stateChangeType);
                        }
                        break;
                    }
                    case Render: {
                        if (config != null) {
                            SenseArCallback internalCallback = config.getCallback();
                            if (internalCallback != null) {
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The holder class is initialized on first use, so the instance is created lazily and only
     * once, by JVM class-initialization rules.
     */
    public final static SenseArInitializerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SenseArInitializerImpl() {

    }

    private static class SingletonHolder {
        private static final SenseArInitializerImpl INSTANCE = new SenseArInitializerImpl();
    }

    /**
     * Counts the setup steps of one attempt that have not yet reported back.
     */
    private static class SenseArSession {
        private int refCount;
        private boolean ready;

        private SenseArHelper manager;

        public SenseArSession(SenseArHelper manager) {
            this.manager = manager;
        }

        public boolean isReady() {
            return ready;
        }

        public void retain() {
            refCount++;
        }

        public int releaseRef() {
            // The count is kept at zero or above, so extra releases cannot make it negative.
            if (refCount > 0) {
                refCount--;
            }
            return refCount;
        }
    }
}
