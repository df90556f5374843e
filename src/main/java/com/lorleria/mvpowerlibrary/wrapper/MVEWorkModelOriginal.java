/*
 * Original-sound work model, type 1, holding only a maximum recording duration.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Records with the microphone, up to a maximum duration.
 */
public class MVEWorkModelOriginal extends MVEWorkModel {
    private int mMaxRecordDurationMS;

    public MVEWorkModelOriginal(int maxRecordDurationMS) {
        super(1);
        mMaxRecordDurationMS = maxRecordDurationMS;
    }

    @Override
    public int getMaxRecordDurationMS() {
        return mMaxRecordDurationMS;
    }

    @Override
    public boolean isSameAudioPlayInfo(MVEWorkModel other) {
        // Equality comes down to the same class and the same maximum duration.
        return other instanceof MVEWorkModelOriginal
                && ((MVEWorkModelOriginal) other).mMaxRecordDurationMS == mMaxRecordDurationMS;
    }
}
