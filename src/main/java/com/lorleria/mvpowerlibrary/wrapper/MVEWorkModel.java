/*
 * Base of the work models, holding the type number and defining equality through each subclass's
 * audio-play comparison.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * What a recording plays along with: 1 = original sound, 2 = music, 3 = costar (duet) video.
 * mModelType is written into drafts and chooses the class when a draft is read back.
 */
public abstract class MVEWorkModel {
    protected int mModelType;

    protected MVEWorkModel(int modelType) {
        mModelType = modelType;
    }

    public int getModelType() {
        return mModelType;
    }

    public abstract int getMaxRecordDurationMS();

    /**
     * True when the other model plays the same audio over the same range.
     */
    public abstract boolean isSameAudioPlayInfo(MVEWorkModel other);

    @Override
    public boolean equals(Object o) {
        // Both objects must have exactly the same runtime class, so an instance never equals one
        // of a parent or sibling class.
        return o instanceof MVEWorkModel && o.getClass() == getClass() && isSameAudioPlayInfo((MVEWorkModel) o);
    }

    @Override
    public int hashCode() {
        // Equal models share type and maximum duration, since each subclass compares the fields
        // that give that duration.
        return mModelType * 31 + getMaxRecordDurationMS();
    }
}
