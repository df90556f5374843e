/*
 * Keeps one process-wide recording configuration. The builder collects the beauty engine factory,
 * beauty parameters, camera and record settings and three flags, and build() creates the object
 * and publishes it as the global instance. getInstance throws MVEException until build has run at
 * least once, so build must come before any code that reads the configuration. A later build
 * replaces the global instance, while instances already handed out keep their values.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.MediaUtils;

/**
 * Global settings of the recording library, made once by Builder.build().
 */
public class MVEConfigure {
    /**
     * Volatile so that an instance published by build on one thread is seen in full by getInstance
     * on another.
     */
    private static volatile MVEConfigure sInstance;

    private MVEFaceBeautyEngineFactory mFaceBeautyEngineFactory;
    private MVEFaceBeautyParameters mFaceBeautyParameters;
    private MVECameraSetting mCameraSetting;
    private MVERecordSetting mRecordSetting;
    private boolean mSupportGhostImage;
    private boolean mRecordApplyFilter;
    private boolean mBeforeFilter;
    private MVESize mCameraPreviewSize;

    private MVEConfigure(Builder builder) {
        mFaceBeautyEngineFactory = builder.mFaceBeautyEngineFactory;
        mFaceBeautyParameters = builder.mFaceBeautyParameters;
        mCameraSetting = builder.mCameraSetting;
        mRecordSetting = builder.mRecordSetting;
        mSupportGhostImage = builder.mSupportGhostImage;
        mRecordApplyFilter = builder.mRecordApplyFilter;
        mBeforeFilter = builder.mBeforeFilter;
    }

    public static MVEConfigure getInstance() throws MVEException {
        // Read into a local once so that the null check and the return see the same instance.
        MVEConfigure instance = sInstance;
        if (instance == null) {
            throw new MVEException("MVEConfigure has not been built");
        }
        return instance;
    }

    public MVEFaceBeautyEngineFactory getFaceBeautyEngineFactory() {
        return mFaceBeautyEngineFactory;
    }

    public MVEFaceBeautyParameters getFaceBeautyParameters() {
        return mFaceBeautyParameters;
    }

    public MVECameraSetting getCameraSetting() {
        return mCameraSetting;
    }

    public MVERecordSetting getRecordSetting() {
        return mRecordSetting;
    }

    public boolean isSupportGhostImage() {
        return mSupportGhostImage;
    }

    public boolean isRecordApplyFilter() {
        return mRecordApplyFilter;
    }

    public boolean isBeforeFilter() {
        return mBeforeFilter;
    }

    /**
     * Not stored in the configuration; each call asks MediaUtils.
     */
    public MVEFilter getDefaultFilter() {
        return MediaUtils.defaultFilter();
    }

    public void setCameraPreviewSize(MVESize cameraPreviewSize) {
        mCameraPreviewSize = cameraPreviewSize;
    }

    public static class Builder {
        private MVEFaceBeautyEngineFactory mFaceBeautyEngineFactory;
        private MVEFaceBeautyParameters mFaceBeautyParameters;
        /**
         * A camera setting exists even if cameraSetting is never called; passing null to
         * cameraSetting replaces it with null.
         */
        private MVECameraSetting mCameraSetting = new MVECameraSetting(1, 1280, 720);
        private MVERecordSetting mRecordSetting;
        /**
         * All three flags default to false unless their builder methods are called.
         */
        private boolean mSupportGhostImage;
        private boolean mRecordApplyFilter;
        private boolean mBeforeFilter;

        public Builder(MVEFaceBeautyEngineFactory faceBeautyEngineFactory) {
            mFaceBeautyEngineFactory = faceBeautyEngineFactory;
        }

        public Builder cameraSetting(MVECameraSetting setting) {
            mCameraSetting = setting;
            return this;
        }

        public Builder faceBeautyParameters(MVEFaceBeautyParameters parameters) {
            mFaceBeautyParameters = parameters;
            return this;
        }

        public Builder recordSetting(MVERecordSetting setting) {
            mRecordSetting = setting;
            return this;
        }

        public Builder supportGhostImage(boolean support) {
            mSupportGhostImage = support;
            return this;
        }

        public Builder recordApplyFilter(boolean apply) {
            mRecordApplyFilter = apply;
            return this;
        }

        public Builder beforeFilter(boolean before) {
            mBeforeFilter = before;
            return this;
        }

        /**
         * Makes the configuration the global one.
         */
        public MVEConfigure build() {
            MVEConfigure configure = new MVEConfigure(this);
            // Published only after the constructor has copied every field, so readers never see a
            // half-filled configuration; the builder can then change and build again without
            // affecting this instance.
            sInstance = configure;
            return configure;
        }
    }
}
