/*
 * Singleton that drives SenseAR setup as two asynchronous tasks, a license check for the material
 * renderer and an authorization, and reports each result to the preview screen helper. An
 * InitContext exists while tasks are pending and counts outstanding callbacks. The last callback
 * to finish either clears it or, when uninit() was requested meanwhile, releases the renderer and
 * material service. init() and retry() do nothing while a run is pending, and retry() reuses the
 * parameters of the last init().
 */
package com.lorleria.mvpowerui.publish;

import android.content.Context;

import com.sensetime.sensear.SenseArMaterialRender;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.effect.sensetime.RenderManager;
import com.lorleria.mvpowerui.material.SenseArAuthorizer;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;

public class MVUSenseARSimpleInitializer implements MVUSenseARInitializer{
    /**
     * Non-null only while an initialization run is pending; isInitRunning() depends on this.
     */
    private InitContext mInitContext;
    private InitParam mInitParam;
    /**
     * Persists across runs, so a later run skips authorization once it has reached Success.
     */
    private AuthState mAuthState = AuthState.None;
    /**
     * Result of the latest license check; the render listener fires only when this is true.
     */
    private boolean mLicensed = false;

    public interface  InitSenseARMaterialRenderListener{
        void afterInitSenseARMaterialRender();
    }

    private MVUSenseARSimpleInitializer() {
    }

    public void init(Context context, String appId, String appKey, String licenseName,InitSenseARMaterialRenderListener listener) {
        if(!isInitRunning()){
            mInitParam = new InitParam(context, appId, appKey, licenseName,listener);
            init(mInitParam);
        }
    }

    /**
     * While tasks are pending, this only marks the request, so the last callback performs the
     * teardown; otherwise it tears down immediately.
     */
    public void uninit(){
        if(isInitRunning()){
            setRequestUninit(true);
        } else {
            doUninit();
        }
    }

    @Override
    public AuthState getAuthState() {
        return mAuthState;
    }

    @Override
    public SenseArMaterialRender getSenseArMaterialRender() {
        return RenderManager.getInstance().getRender();
    }

    @Override
    public void retry() {
        if(!isInitRunning()){
            init(mInitParam);
        }
    }


    /**
     * Notifies both Auth and Render because both underlying resources are released here.
     */
    private void doUninit(){
        RenderManager.getInstance().release();
        SenseArMaterialService.shareInstance().release();
        mInitContext = null;
        mInitParam = null;

        MVUPreviewActivityHelper.notifySenseARInitStateChanged(StateChangeType.Auth);
        MVUPreviewActivityHelper.notifySenseARInitStateChanged(StateChangeType.Render);
    }

    private boolean isInitRunning() {
        return mInitContext != null;
    }

    private boolean isRequestUninit() {
        return mInitContext != null ? mInitContext.isRequestUninit() : false;
    }

    private void setRequestUninit(boolean requestUninit) {
        if (mInitContext != null) {
            mInitContext.setRequestUninit(requestUninit);
        }
    }

    /**
     * Each task is counted before it starts. E.g. with no renderer and auth not yet Success the
     * count is 2: the license result drops it to 1 and notifies Render, and the final auth result
     * drops it to 0, clearing the context and notifying Auth.
     */
    private void init(final InitParam param) {
        final SenseArAuthorizer authorizer = new SenseArAuthorizer(param.getContext(), param.getAppId(), param.getAppKey(), param.getLicenseName());
        mInitContext = new InitContext(authorizer);

        // The license check runs only when no renderer exists yet.
        if (RenderManager.getInstance().getRender() == null) {
            mInitContext.increaseTaskCount();
            authorizer.checkLicense(new SenseArAuthorizer.CheckResultListener() {
                @Override
                public void onCheckResult(boolean licensed) {
                    mLicensed = licensed;
                    onInitTaskResult(StateChangeType.Render);
                }
            });
        }

        if (getAuthState() != AuthState.Success) {
            mInitContext.increaseTaskCount();
            authorizer.authorize(new SenseArAuthorizer.AuthStateListener() {
                @Override
                public void onAuthStateChanged(int state) {
                    boolean needNotify = true;
                    // -3 only marks progress and does not count the task as finished. -2, -1 and 1
                    // set a final state and finish it. Any other value leaves the state unchanged
                    // but still finishes the task.
                    switch (state) {
                        case -3:
                            mAuthState = AuthState.Doing;
                            needNotify = false;
                            break;
                        case -2:
                            mAuthState = AuthState.FailedNoNetwork;
                            break;
                        case -1:
                            mAuthState = AuthState.Failed;
                            break;
                        case 1:
                            mAuthState = AuthState.Success;
                            break;
                    }

                    if (needNotify) {
                        onInitTaskResult(StateChangeType.Auth);
                    }
                }
            });
        }
    }

    /**
     * Called once per finished task; the count comes from decreaseTaskCount, which never goes
     * below zero.
     */
    private void onInitTaskResult(StateChangeType type) {
        if (mInitContext != null) {
            int taskCount = mInitContext.decreaseTaskCount();
            // With an uninit pending, results are not reported, and teardown waits for the last
            // outstanding task.
            if (isRequestUninit()) {
                if (taskCount == 0) {
                    doUninit();
                }
            } else {
                if (taskCount == 0) {
                    mInitContext = null;
                }

                switch (type) {
                    case Auth:
                        // Sets the material cache to 100 * 1024 * 1024 = 104857600 bytes after
                        // every finished authorization result, failures included.
                        SenseArMaterialService.shareInstance().setMaterialCacheSize(mInitParam.getContext(), 100 * 1024 * 1024);
                        break;
                    case Render:
                        if (mInitParam != null && mLicensed) {
                            InitSenseARMaterialRenderListener listener = mInitParam.getListener();
                            if(listener != null) {
                                listener.afterInitSenseARMaterialRender();
                            }
                        }
                        break;
                }
                MVUPreviewActivityHelper.notifySenseARInitStateChanged(type);
            }
        }
    }

    public static final MVUSenseARSimpleInitializer getInstance() {
        return MVUSenseARSimpleInitializer.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final MVUSenseARSimpleInitializer INSTANCE = new MVUSenseARSimpleInitializer();
    }

    private static class InitParam {
        private Context mContext;
        private String mAppId;
        private String mAppKey;
        private String mLicenseName;
        private InitSenseARMaterialRenderListener mListener;

        public InitParam(Context context, String appId, String appKey, String licenseName,InitSenseARMaterialRenderListener listener) {
            mContext = context;
            mAppId = appId;
            mAppKey = appKey;
            mLicenseName = licenseName;
            mListener = listener;
        }

        public Context getContext() {
            return mContext;
        }

        public String getAppId() {
            return mAppId;
        }

        public String getAppKey() {
            return mAppKey;
        }

        public String getLicenseName() {
            return mLicenseName;
        }

        public InitSenseARMaterialRenderListener  getListener(){
            return mListener;
        }
    }

    private static class InitContext {
        private boolean mRequestUninit;
        private int mTaskCount;
        private SenseArAuthorizer mLicenseCheck;

        public InitContext(SenseArAuthorizer licenseCheck) {
            mLicenseCheck = licenseCheck;
        }

        public boolean isRequestUninit() {
            return mRequestUninit;
        }

        public void setRequestUninit(boolean requestUninit) {
            mRequestUninit = requestUninit;
        }

        public SenseArAuthorizer getLicenseCheck() {
            return mLicenseCheck;
        }

        public void increaseTaskCount() {
            mTaskCount++;
        }

        /**
         * Floors at zero, so an extra callback cannot make the count negative.
         */
        public int decreaseTaskCount() {
            if (mTaskCount > 0) {
                mTaskCount--;
            }
            return mTaskCount;
        }
    }
}
