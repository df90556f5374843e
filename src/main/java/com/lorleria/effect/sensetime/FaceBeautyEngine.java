/*
 * Keeps the current beauty settings and sticker and pushes them to a SenseAR render. That render
 * is either an external object set by the caller or the one shared by RenderManager. Settings and
 * stickers are applied at once when a render exists, and applied again whenever resumeGl
 * initialises GL resources, since pauseGl releases them. ApplyState records whether that re-apply
 * has run: resumeGl does nothing once Done, and pauseGl and destroy reset it to None.
 * Material-apply results come back through a callback and are reposted to the engine's Handler, so
 * failure listeners run on that Handler's thread.
 */
package com.lorleria.effect.sensetime;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialRender;
import com.lorleria.mvpowerlibrary.wrapper.MVEBufferTextureRender;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngine;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyParameters;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.lorleria.mvpowerlibrary.wrapper.MVESticker;

public class FaceBeautyEngine implements BufferRenderer.RenderHost, MVEFaceBeautyEngine {
    private BeautyParams beautyParams;
    private MaterialSticker sticker;
    private boolean useExternalRender;
    /**
     * Used only when useExternalRender is true; volatile, so a value set on one thread is seen by
     * render calls made on another.
     */
    private volatile SenseArMaterialRender render;
    /**
     * None before any resume; Request when resumeGl found no render, so the next resume tries
     * again; Done once a resume found a render, which blocks further resumes until pauseGl or
     * destroy.
     */
    private ApplyState state = ApplyState.None;
    /**
     * Bound to the Looper of the thread that constructs the engine, so that thread must have one.
     */
    private Handler handler = new Handler();

    public FaceBeautyEngine(boolean useExternalRender) {
        this.useExternalRender = useExternalRender;
    }

    @Override
    public void setExternalRender(Object render) {
        // Ignored when the engine uses RenderManager's render; a non-null object of another type
        // leaves the current render unchanged.
        if (useExternalRender) {
            if (render == null) {
                this.render = null;
            } else if (render instanceof SenseArMaterialRender) {
                this.render = (SenseArMaterialRender) render;
            }
        }
    }

    @Override
    public void setFaceBeautyParameters(@NonNull MVEFaceBeautyParameters beautyParameters) {
        if (beautyParameters instanceof BeautyParams) {
            BeautyParams newBeautyParams = (BeautyParams) beautyParameters;
            boolean changed = false;
            // A stored value is compared field by field, so an equal instance is skipped; with
            // nothing stored, any new instance counts as changed.
            if (this.beautyParams != null) {
                if (!this.beautyParams.equals(beautyParameters)) {
                    changed = true;
                }
            } else {
                if (this.beautyParams != beautyParameters) {
                    changed = true;
                }
            }

            if (changed) {
                // With no render nothing is sent now, but the value is still stored and pushed on
                // the next successful resumeGl.
                applyBeautyParams(newBeautyParams);
                this.beautyParams = newBeautyParams;
            }
        }
    }

    public BeautyParams getBeautyParams() {
        return beautyParams;
    }

    @Override
    public MVEFaceBeautyParameters getCurFaceBeautyParameters() {
        return getBeautyParams();
    }


    @Override
    public boolean isStickerBelongTo(@NonNull MVESticker sticker) {
        // Matches the engine type string that MaterialSticker reports; a PowerVSticker does not
        // match.
        return sticker == null ? false : "SenseAREngineType".equals(sticker.getSupportEngineType());
    }

    @Override
    public void setSticker(@Nullable MVESticker sticker, @Nullable MVEMaterialApplyListener listener) {
        // Any other sticker type, or null, clears the sticker and sets a null material with no
        // listener, so no failure is reported for it.
        if (sticker != null && sticker instanceof MaterialSticker) {
            this.sticker = (MaterialSticker) sticker;
            applyMaterial(this.sticker.getMaterial(), listener);
        } else {
            this.sticker = null;
            applyMaterial(null, null);
        }
    }

    @Override
    public MVESticker getCurSticker() {
        return sticker;
    }


    @Override
    public MVEBufferTextureRender createBufferTextureRender() {
        return new BufferRenderer(this);
    }

    @Override
    public SenseArMaterialRender getRender() {
        return useExternalRender ? render : RenderManager.getInstance().getRender();
    }

    @Override
    public void resumeGl() {
        // doRender calls this on every frame, and once Done it returns at once until pauseGl or
        // destroy resets the state.
        if (state != ApplyState.Done) {
            final SenseArMaterialRender render = getRender();
            if (render != null) {
                // Settings and sticker are re-applied only when initGLResource returns 0; state
                // still becomes Done either way, so a failed init is not retried before the next
                // pause.
                if (render.initGLResource() == 0) {
                    final BeautyParams params = this.beautyParams;
                    if (params != null) {
                        this.applyBeautyParams(params);
                    }
                    final MaterialSticker sticker = this.sticker;
                    if (sticker != null) {
                        this.applyMaterial(sticker.getMaterial(), null);
                    }
                }
                state = ApplyState.Done;
            } else {
                state = ApplyState.Request;
            }
        }
    }

    @Override
    public void pauseGl() {
        final SenseArMaterialRender render = getRender();
        if (render != null) {
            // Only GL resources are released; settings and sticker stay in their fields, so the
            // next resumeGl restores them.
            render.releaseGLResource();
        }
        state = ApplyState.None;
    }

    @Override
    public void destroy() {
        SenseArMaterialRender render = getRender();
        if (render != null) {
            // Releases the render object itself, which without an external render is the one
            // RenderManager shares.
            render.release();
        }
        state = ApplyState.None;
    }

    /**
     * Maps three failure statuses to listener fail types; any other status, success included,
     * causes no listener call.
     */
    private void notifyFailure(MVEMaterialApplyListener listener, SenseArMaterialRender.RenderStatus status) {
        if (listener != null) {
            MVEMaterialApplyListener.FailType failType = null;
            if (status == SenseArMaterialRender.RenderStatus.RENDER_UNSUPPORTED_MATERIAL) {
                failType = MVEMaterialApplyListener.FailType.NotSupport;
            } else if (status == SenseArMaterialRender.RenderStatus.RENDER_MATERIAL_NOT_EXIST) {
                failType = MVEMaterialApplyListener.FailType.NotExist;
            } else if (status == SenseArMaterialRender.RenderStatus.RENDER_UNKNOWN) {
                failType = MVEMaterialApplyListener.FailType.Unknown;
            }
            if (failType != null) {
                listener.onMaterialApplyFailed(failType);
            }
        }
    }

    private void applyBeautyParams(BeautyParams params) {
        final SenseArMaterialRender render = getRender();
        if (render != null) {
            render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_REDDEN_STRENGTH, params.getReddenStrength());
            render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_SMOOTH_STRENGTH, params.getSmoothStrength());
            render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_WHITEN_STRENGTH, params.getWhitenStrength());
            render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_ENLARGE_EYE_RATIO, params.getEnlargeEyeRatio());
            render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_FACE_RATIO, params.getShrinkFaceRatio());
            render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_JAW_RATIO, params.getShrinkJawRatio());
        }
    }

    /**
     * With no render, setMaterial is never called, so no callback arrives and the listener hears
     * nothing.
     */
    private void applyMaterial(SenseArMaterial material, final MVEMaterialApplyListener listener) {
        SenseArMaterialRender render = getRender();
        if (render != null) {
            render.setMaterial(material, new SenseArMaterialRender.SetMaterialCallback() {
                @Override
                public void callback(final SenseArMaterialRender.RenderStatus renderStatus) {
                    // Posting makes notifyFailure run on the Handler's thread, whatever thread the
                    // render calls back on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyFailure(listener, renderStatus);
                        }
                    });
                }
            });
        }
    }

    private enum ApplyState {
        None,
        Request,
        Done
    }
}
