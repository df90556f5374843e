/*
 * Supplies the import-session part of an edit factory and leaves the rest of the factory interface
 * to subclasses. The four-argument createImportSession forwards to the five-argument one with a
 * null import setting. That overload wraps the media locator and a new MVEWorkModelOriginal in an
 * EditProjectImport and hands the project to a new ImportEditSession.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtracter;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImport;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImportSetting;

public abstract class BaseEditFactory implements MVEEditFactory {
    @Override
    public MVEEditSessionImport createImportSession(@NonNull SurfaceView surfaceView, @NonNull Context context, @NonNull String mediaLocator, @NonNull MVEPlayer.Listener listener)
            throws MVEException {
        // A null import setting makes ImportEditSession skip its crop setup, so the player starts
        // with no crop config and getFillMode reports 3.
        return createImportSession(surfaceView, context, mediaLocator, null, listener);
    }

    @Override
    public MVEAnimateThumbExtracter createAnimateThumbExtracter(@NonNull String mediaLocator, @NonNull MVEAnimateThumbExtractSetting animateSetting, @NonNull MVEAnimateThumbExtracter.Listener listener) {
        return null;
    }

    @Override
    public MVEEditSessionImport createImportSession(@NonNull SurfaceView surfaceView, @NonNull Context context, @NonNull String mediaLocator, @Nullable MVEEditSessionImportSetting importSetting, @NonNull MVEPlayer.Listener listener)
            throws MVEException {
        MVEWorkModelOriginal workModel = new MVEWorkModelOriginal(Integer.MAX_VALUE);
        MVEEditProject project = new EditProjectImport(mediaLocator, workModel);

        // The import setting may be null here; ImportEditSession applies an output ratio only when
        // the setting is non-null and isValidOutputRatio() is true.
        return new ImportEditSession(surfaceView, context, project, importSetting, listener);
    }
}
