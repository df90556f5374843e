/*
 * Notified once PowerVRecord has stopped the recorder and reset its timing.
 */
package com.lorleria.mvpowerlibrary.record;

public interface RecordStopCallback {
    public void onRecordStopped();
}
