/*
 * Maps the model type codes stored in a draft to the work model class used to read it back;
 * getByModelType scans the constants for the matching code.
 */
package com.lorleria.mvpowerlibrary.edit.project_serialize;

import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;

import java.lang.reflect.Type;

/**
 * The work model class a draft's mModelType stands for.
 */
public enum MVEWorkModelGSonType {
    Original("1", MVEWorkModelOriginal.class),
    Music("2", MVEWorkModelMusic.class),
    Costar("3", MVEWorkModelCostar.class);

    private final String mModelType;
    private final Type mType;

    MVEWorkModelGSonType(String modelType, Type type) {
        mModelType = modelType;
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Null for an unknown type.
     */
    public static MVEWorkModelGSonType getByModelType(String modelType) {
        for (MVEWorkModelGSonType t : values()) {
            // The constant's code is compared against the argument, so a null argument matches
            // nothing and gives null instead of throwing.
            if (t.mModelType.equals(modelType)) {
                return t;
            }
        }
        return null;
    }
}
