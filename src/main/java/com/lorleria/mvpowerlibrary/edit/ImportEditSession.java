/*
 * Edit session for an imported video where the caller sets trim, rotation and fill mode against an
 * output ratio. It starts with the placeholder filter. When the import setting carries a valid
 * output ratio, an AspectSizer becomes the player's crop config, which the fill-mode methods then
 * read and replace. createSaveSession writes the player's trim times onto the first video of a
 * copied storyboard. It also turns rotation and crop config into a SourceInfo: either an overlay
 * asset for fill mode 3 when fitting leaves a visible gap, or a centred crop rectangle in source
 * pixels.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.common.MediaUtils;
import com.lorleria.mvpowerlibrary.edit.geometry.AspectSizer;
import com.lorleria.mvpowerlibrary.edit.save.EditSaveSession;
import com.lorleria.mvpowerlibrary.engine.SessionManager;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImport;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImportSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;

import powermobia.veutils.MRect;

public class ImportEditSession extends BaseEditSession implements MVEEditSessionImport {
    public ImportEditSession(SurfaceView surfaceView, Context context, MVEEditProject project, MVEEditSessionImportSetting configuration,
                             MVEPlayer.Listener listener) throws MVEException {
        super(surfaceView, context, project, listener, MediaUtils.placeholderFilter());

        // With no setting or no valid ratio, no crop config is set, so getFillMode returns 3 and
        // createSaveSession skips both the crop rect and the overlay.
        if (configuration != null && configuration.isValidOutputRatio()) {
            AspectSizer aspectSizer = new AspectSizer(configuration.getOutputRatioX(),
                    configuration.getOutputRatioY(), configuration.getDisplayMargin());
            getPlayer().setCropConfig(aspectSizer);
        }
    }

    @Override
    public int getSourceWidth() {
        return getPlayer().getPreferredSize().getWidth();
    }

    @Override
    public int getSourceHeight() {
        return getPlayer().getPreferredSize().getHeight();
    }

    @Override
    public int getDestWidth() {
        return getPlayer().getDisplaySize().getWidth();
    }

    @Override
    public int getDestHeight() {
        return getPlayer().getDisplaySize().getHeight();
    }

    @Override
    public void setTrimStartTimeMS(int startTimeMS) {
        getPlayer().setTrimStart(startTimeMS);
    }

    @Override
    public int getTrimStartTimeMS() {
        return getPlayer().getTrimStart();
    }

    @Override
    public void setTrimEndTimeMS(int endTimeMS) {
        getPlayer().setTrimEnd(endTimeMS);
    }

    @Override
    public int getTrimEndTimeMS() {
        return getPlayer().getTrimEnd();
    }

    @Override
    public void setRotateDegree(int rotateDegree) {
        getPlayer().setRotation(rotateDegree);
    }

    @Override
    public int getRotateDegree() {
        return getPlayer().getRotation();
    }

    @Override
    public Rect getCropDispRect() {
        return getPlayer().computeCropRect();
    }

    @Override
    public void setFillMode(int fillMode) {
        EditStoryboardPlayer player = getPlayer();
        AspectSizer cropConfig = player.getCropConfig();
        if (cropConfig != null) {
            // The result of withScaleMode is set back on the player; without a crop config the
            // call does nothing.
            player.setCropConfig(cropConfig.withScaleMode(fillMode));
        }
    }

    @Override
    public int getFillMode() {
        AspectSizer cropConfig = getPlayer().getCropConfig();
        // Sessions without a crop config report fill mode 3.
        return cropConfig != null ? cropConfig.getScaleMode() : 3;
    }

    @Override
    public MVEEditSaveSession createSaveSession(@NonNull String outputPath, @NonNull MVESaveSetting configuration,
                                                @Nullable MVEThumbSaveSetting thumbSizeConfiguration, @Nullable MVEAnimateThumbExtractSetting animateThumbSetting,
                                                @NonNull MVEEditSaveSession.Listener listener) {
        EditStoryboardPlayer player = getPlayer();

        player.suspendPlayback(true);

        EditStoryboard storyboard = getStoryboard();
        EditStoryboard storyboardClone = storyboard.copyStoryboard();

        // The trim is written into the copied storyboard's first video, so playback keeps its own
        // trim state separately in the player.
        storyboardClone.replaceFirstVideoTrimTime(player.getTrimStart(), player.getTrimEnd());

        int rotateDegree = player.getRotation();

        MRect veCropRect = null;
        String assetOverlayUri = null;
        AspectSizer cropConfig = player.getCropConfig();
        if (cropConfig != null) {
            MVESize rawVideoSize = player.getPreferredSize();
            int outputWidth = configuration.getOutputWidth();
            int outputHeight = configuration.getOutputHeight();
            // Any odd multiple of 90 swaps the sides: 1920x1080 rotated 90 (or -90, since -90 %
            // 180 is -90) gives rawW 1080 and rawH 1920.
            boolean rotated = rotateDegree % 180 != 0;
            int rawW = rotated ? rawVideoSize.getHeight() : rawVideoSize.getWidth();
            int rawH = rotated ? rawVideoSize.getWidth() : rawVideoSize.getHeight();

            boolean fitlossy = false;
            // Only fill mode 3 can choose the overlay; every other mode goes straight to the crop
            // rectangle.
            if (getFillMode() == 3) {
                MVESize displaySize = MediaUtils.fitSize(rawW, rawH, outputWidth, outputHeight);
                // Lossy means the fitted size falls more than 8 pixels short of the output on
                // either side: if fitSize returned 608x1080 for a 1080x1920 source in a 1080x1080
                // output, 616 < 1080 makes this true.
                fitlossy = displaySize.getWidth() + 8 < outputWidth
                        || displaySize.getHeight() + 8 < outputHeight;
            }

            if (fitlossy) {//此时要加一个缩放特效
                // In this case veCropRect stays null, and the scaling scene asset is passed as an
                // overlay instead.
                assetOverlayUri = MediaUtils.toAssetUrl("powerv/fitinscene.xml");
            } else {
                MVESize coverSize = MediaUtils.coverSize(rawW, rawH, outputWidth, outputHeight);
                // The overflow of the cover size beyond the output is halved and scaled back to
                // source pixels, multiplying before dividing to limit truncation. A 960x540
                // source, a 1080x1080 output and a cover size of 1920x1080 give
                // (1920-1080)*960/1920/2 = 210, with origin Y 0, width 540 and height 540. The
                // rect is then (210, 0, 750, 540).
                int cropOriginX = (coverSize.getWidth() - outputWidth) * rawW / coverSize.getWidth() / 2;
                int cropOriginY = (coverSize.getHeight() - outputHeight) * rawH / coverSize.getHeight() / 2;
                int cropClientW = rawW * outputWidth / coverSize.getWidth();
                int cropClientH = rawH * outputHeight / coverSize.getHeight();
                veCropRect = new MRect(cropOriginX, cropOriginY, cropOriginX + cropClientW, cropOriginY + cropClientH);
            }
        }

        // Exactly one of veCropRect and assetOverlayUri can be non-null here, and both are null
        // when there is no crop config; the rotation is passed either way.
        StoryboardBuilder sessionBuilder = storyboardClone.newSessionBuilder(new SourceInfo(veCropRect, assetOverlayUri, rotateDegree));
        return new EditSaveSession(SessionManager.getInstance(), getContext(), sessionBuilder, outputPath, configuration, thumbSizeConfiguration, animateThumbSetting, listener);
    }
}
