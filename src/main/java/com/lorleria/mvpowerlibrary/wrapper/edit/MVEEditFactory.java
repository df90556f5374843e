/*
 * Declares a factory that reports its type and makes import sessions and animated-cover
 * extracters.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.content.Context;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;

/**
 * Makes the edit sessions of one kind of project.
 */
public interface MVEEditFactory {
    /**
     * XKX is the only type declared.
     */
    enum FactoryType {
        XKX
    }

    FactoryType getFactoryType();

    MVEEditSessionImport createImportSession(SurfaceView surfaceView, Context context, String mediaLocator, MVEPlayer.Listener listener)
            throws MVEException;

    /**
     * Differs from the overload above only by the import setting, which carries an output ratio
     * and a display margin; both overloads declare MVEException.
     */
    MVEEditSessionImport createImportSession(SurfaceView surfaceView, Context context, String mediaLocator, MVEEditSessionImportSetting importSetting, MVEPlayer.Listener listener)
            throws MVEException;

    MVEAnimateThumbExtracter createAnimateThumbExtracter(String mediaLocator, MVEAnimateThumbExtractSetting animateSetting, MVEAnimateThumbExtracter.Listener listener);
}
