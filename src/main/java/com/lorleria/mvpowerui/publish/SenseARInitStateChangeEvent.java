/*
 * Immutable event wrapping one StateChangeType, such as Auth or Render as passed by the
 * initializer, to say which part of SenseAR setup changed.
 */
package com.lorleria.mvpowerui.publish;

import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;

public class SenseARInitStateChangeEvent {
    private MVUSenseARInitializer.StateChangeType mStateChangeType;

    public SenseARInitStateChangeEvent(MVUSenseARInitializer.StateChangeType stateChangeType) {
        mStateChangeType = stateChangeType;    
    }
    
    public MVUSenseARInitializer.StateChangeType getStateChangeType() {
        return mStateChangeType;
    }
}
