/*
 * One no-argument callback, onDone, with no progress or result.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

public interface SimpleCallback {
    void onDone();
}
