/*
 * Declares the controls of an import edit session: source and destination sizes, trim start and
 * end in milliseconds, rotation in degrees, the crop rectangle for display, and a fill mode.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.graphics.Rect;

/**
 * Edit session of an imported video: trim, rotate, crop or fill.
 */
public interface MVEEditSessionImport extends MVEEditSession {
    int getSourceWidth();

    int getSourceHeight();

    int getDestWidth();

    int getDestHeight();

    void setTrimStartTimeMS(int startTimeMS);

    int getTrimStartTimeMS();

    void setTrimEndTimeMS(int endTimeMS);

    int getTrimEndTimeMS();

    void setRotateDegree(int rotateDegree);

    int getRotateDegree();

    Rect getCropDispRect();

    void setFillMode(int fillMode);

    int getFillMode();
}
