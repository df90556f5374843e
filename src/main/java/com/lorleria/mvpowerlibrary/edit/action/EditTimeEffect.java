/*
 * Pairs a time effect type with a start time and converts the type to the player's number.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

/**
 * A time effect and the time it starts at. The player knows the types as 0 = normal, 1 = repeat
 * (Shake), 2 = slow motion.
 */
public class EditTimeEffect implements MVETimeEffect {
    private Type mType;
    private int mTimeMS;

    public EditTimeEffect(Type type, int timeMS) {
        // A null type becomes Normal, so the switch in getPlaySessionTimeEffectType never meets
        // null.
        mType = type == null ? Type.Normal : type;
        mTimeMS = timeMS;
    }

    public static EditTimeEffect createNormalTimeEffect() {
        // A Normal effect starting at time 0.
        return new EditTimeEffect(Type.Normal, 0);
    }

    public int getPlaySessionTimeEffectType() {
        switch (mType) {
            case Shake:
                return 1;
            case SlowMotion:
                return 2;
            // Normal, and any Type not listed above, maps to 0.
            default:
                return 0;
        }
    }

    public int getTimeMS() {
        return mTimeMS;
    }

    public boolean isNormalTimeEffect() {
        return mType == Type.Normal;
    }
}
