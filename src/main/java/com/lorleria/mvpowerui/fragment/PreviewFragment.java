/*
 * Runs the record screen by building the panel controllers over the inflated layout, registering
 * this fragment as the listener of every one, and only then creating the camera preview and the
 * PreviewSession they all share. Clicks in the panels are turned into session calls. Session
 * events such as list loads, music and sticker switches, play progress and recording end come back
 * through the listener methods and are routed to the panels. The field autoPauseMS links the
 * pause-point request to the progress callbacks. A finished recording and an album import both end
 * in a project id, which is handed to the activity jump support to open the next screen.
 */
package com.lorleria.mvpowerui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.dialog.TipDialog;
import com.lorleria.mvpowerui.image.ToastHelper;
import com.lorleria.mvpowerui.preview.AudioClipController;
import com.lorleria.mvpowerui.preview.FilterSheet;
import com.lorleria.mvpowerui.preview.MusicChangeSheet;
import com.lorleria.mvpowerui.preview.PreviewRightPanel;
import com.lorleria.mvpowerui.preview.RecordBottomBar;
import com.lorleria.mvpowerui.preview.SheetListener;
import com.lorleria.mvpowerui.preview.StickerPanel;
import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;
import com.lorleria.mvpowerui.view.lrcview.impl.LrcRow;

import java.util.List;

/**
 * The record screen: the camera preview under the panels of preview/ (record bar, right column,
 * filter, sticker, music and pause-point sheets), all joined around one PreviewSession.
 */
public class PreviewFragment extends BaseFragment implements PreviewSession.PreviewListener,
        RecordBottomBar.RecordBottomListener, PreviewRightPanel.PreviewRightListener,
        MusicChangeSheet.MusicChangeListener, AudioClipController.RecordRequestListener, SheetListener {

    /** Request code of the album import (RecordBottomBar opens the picker with it). */
    public static final int REQUEST_IMPORT_VIDEO = 188;
    /** Jump type passed with the finished recording: back from the editor returns here. */
    public static final int JUMP_TYPE_PREVIEW = 2;

    /**
     * Set only through newInstance and handed unchanged to the PreviewSession constructor.
     */
    private MVUPreviewActivityCreateInfo createInfo;
    /**
     * Stays null when creating the camera preview or the session throws, which is why the
     * lifecycle and back handling check it.
     */
    private PreviewSession session;
    /**
     * Stays null when its constructor throws; onResume and onPause check it before forwarding.
     */
    private MVECameraPreview cameraPreview;
    private RecordBottomBar recordBottomBar;
    private PreviewRightPanel rightPanel;
    private FilterSheet filterSheet;
    private StickerPanel stickerPanel;
    private MusicChangeSheet musicChangeSheet;
    private AudioClipController audioClipController;
    private ProgressBar recordProgress;
    /**
     * Pause point in ms chosen in the pause-point sheet, with 0 meaning none; it is set in
     * onRecordRequested, tested in onPlayProgress and cleared there or in onRecordEnd.
     */
    private int autoPauseMS;

    /**
     * The create info goes straight into a field rather than into the fragment arguments.
     */
    public static PreviewFragment newInstance(MVUPreviewActivityCreateInfo createInfo) {
        PreviewFragment fragment = new PreviewFragment();
        fragment.createInfo = createInfo;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mvu_preview;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View rootView) {
        recordProgress = (ProgressBar) rootView.findViewById(R.id.mvu_record_progress);
        rootView.findViewById(R.id.mvu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Every panel controller finds its own views inside the same root, so they all have to be
        // built before any listener is set.
        recordBottomBar = new RecordBottomBar(rootView);
        rightPanel = new PreviewRightPanel(rootView);
        stickerPanel = new StickerPanel(rootView);
        filterSheet = new FilterSheet(rootView);
        filterSheet.setHintView((TextView) rootView.findViewById(R.id.mvu_filter_hint));
        musicChangeSheet = new MusicChangeSheet(rootView);
        audioClipController = new AudioClipController(rootView);

        // One object serves as the listener for all panels, and this happens before the session
        // exists, so any callback that arrives early would reach a fragment whose session is still
        // null.
        recordBottomBar.setListener(this);
        rightPanel.setListener(this);
        musicChangeSheet.setActionListener(this);
        audioClipController.setCallback(this);
        stickerPanel.setListener(this);
        filterSheet.setSheetListener(this);
        musicChangeSheet.setSheetListener(this);
        audioClipController.setListener(this);

        // When the camera preview or the session cannot be built, the error message is shown, the
        // activity is finished and initView returns early; session stays null, so onViewReady and
        // onDestroy do nothing with it.
        try {
            cameraPreview = new MVECameraPreview(getContext(), (GLSurfaceView) rootView.findViewById(R.id.mvu_camera_surface),
                    null);
            session = new PreviewSession(getContext(), createInfo, cameraPreview, this);
        } catch (MVEException e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(getActivity(), e.getMessage());
            getActivity().finish();
            return;
        }
        // The bottom bar gets both the session and this fragment, so it can drive recording and
        // still report back through RecordBottomListener.
        recordBottomBar.setSession(session, this);
        stickerPanel.setPreviewSession(session);
        filterSheet.setPreviewSession(session);
        audioClipController.setPreviewSession(session);
        // A session that already holds segments opens with the controls for continuing or
        // finishing; otherwise the idle controls are shown.
        if (session.getSegmentCount() > 0) {
            recordBottomBar.refreshControls();
        } else {
            recordBottomBar.showIdleControls();
        }
    }

    @Override
    protected void onViewReady() {
        // The session starts only after the view is attached, and only when it was actually
        // created.
        if (session != null) {
            session.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera preview draws into the layout's GLSurfaceView, so it is resumed and paused
        // together with the fragment.
        if (cameraPreview != null) {
            cameraPreview.onResume();
        }
    }

    @Override
    public void onPause() {
        if (cameraPreview != null) {
            cameraPreview.onPause();
        }
        // Any running countdown is cancelled so that it cannot start recording while the screen is
        // in the background.
        recordBottomBar.cancelCountDown();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The session is released in onDestroy, not in onDestroyView, so it lives as long as the
        // fragment instance does.
        if (session != null) {
            session.release();
        }
        super.onDestroy();
    }

    /**
     * Back closes an open sheet first; with recorded segments it asks before throwing them away.
     */
    public void onBackPressed() {
        // The order of the checks decides what Back does: an open sheet closes first, then a
        // running recording stops, then recorded segments trigger the discard prompt, and only an
        // empty session finishes straight away.
        if (filterSheet.isShowing()) {
            filterSheet.hide();
        } else if (stickerPanel.isPanelExpanded()) {
            stickerPanel.hidePanel();
        } else if (musicChangeSheet.isExpanded()) {
            musicChangeSheet.hide();
        } else if (session != null && session.isRecording()) {
            session.stopRecord();
        } else if (session != null && session.getSegmentCount() > 0) {
            // Confirming dismisses the dialog, discards the segments and finishes the activity;
            // cancelling leaves the session untouched.
            final TipDialog dialog = new TipDialog(getActivity(), R.style.dialogstyle);
            dialog.setMessage(getString(R.string.mvu_discard_recording));
            dialog.setConfirmListener(new TipDialog.ConfirmListener() {
                @Override
                public void onSureClick() {
                    dialog.dismiss();
                    session.discardRecording();
                    getActivity().finish();
                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        } else {
            getActivity().finish();
        }
    }

    // ---- PreviewSession.PreviewListener

    @Override
    public void onInfoResult(PreviewSession.InfoType type, InfoRequestResult result) {
        // On success the panel is refilled from the session's cached list, and on failure it is
        // put into its error state. For the music list only a failure is acted on here, and types
        // that are not listed are ignored.
        switch (type) {
            case FilterList:
                if (result == InfoRequestResult.Success) {
                    filterSheet.setFilterList(session.getFilterList());
                } else {
                    filterSheet.showError();
                }
                break;
            case StickerCategoryList:
                if (result == InfoRequestResult.Success) {
                    stickerPanel.loadCategories(session.getStickerCategories());
                } else {
                    stickerPanel.showError();
                }
                break;
            case RecMusicList:
                if (result != InfoRequestResult.Success) {
                    ToastHelper.getInstance().showToast(getActivity(), getString(R.string.preview_music_loadfailed));
                }
                break;
        }
    }

    @Override
    public void onInfoLoaded(PreviewSession.InfoType type) {
        // Only the filter list is handled here; a loaded notice for any other type has no effect
        // on this screen.
        if (type == PreviewSession.InfoType.FilterList) {
            filterSheet.setFilterList(session.getFilterList());
        }
    }

    @Override
    public void onInfoReady(PreviewSession.InfoType type) {
        // Only the sticker categories are handled here, and the stickers are loaded through the
        // same call as on a successful result.
        if (type == PreviewSession.InfoType.StickerCategoryList) {
            stickerPanel.loadCategories(session.getStickerCategories());
        }
    }

    @Override
    public void onItemsResult(String categoryId, InfoRequestResult result) {
        // Stickers are loaded per category, so the category id decides which page of the sticker
        // panel is filled.
        if (result == InfoRequestResult.Success) {
            stickerPanel.loadStickers(categoryId);
        } else {
            stickerPanel.showError();
        }
    }

    @Override
    public void onSwitchResult(PreviewSession.SwitchType type, PreviewSession.SwitchResult result) {
        // The bottom bar hears every music switch result. On success the pause-point controller is
        // refreshed so that its points follow the new music; on failure a load-failed toast is
        // shown. Sticker switches are reported only when they fail.
        if (type == PreviewSession.SwitchType.Music) {
            recordBottomBar.onSwitchResult(result);
            if (result == PreviewSession.SwitchResult.Success) {
                audioClipController.refresh();
            } else {
                ToastHelper.getInstance().showToast(getActivity(), getString(R.string.preview_music_loadfailed));
            }
        } else if (type == PreviewSession.SwitchType.Sticker && result != PreviewSession.SwitchResult.Success) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.down_sticker_failed));
        }
    }

    @Override
    public void onMaterialApplyFailed(MVEMaterialApplyListener.FailType type) {
        // Every fail type shows the same sticker failure message.
        ToastHelper.getInstance().showToast(getActivity(), getString(R.string.down_sticker_failed));
    }

    // ---- RecordBottomBar.RecordBottomListener

    @Override
    public void onMusicStoreClick() {
        musicChangeSheet.show();
    }

    @Override
    public void onStickerClick() {
        stickerPanel.showPanel();
    }

    @Override
    public void onDeleteClick() {
        // After the last segment is removed, the progress moves back to the session's next record
        // start time, or to 0 when there is no record info. Once no segments are left, the screen
        // returns to its idle controls.
        session.removeLastSegment();
        MVERecordVideoInfo info = session.getRecordVideoInfo();
        int recordedMS = info == null ? 0 : info.getNextRecordStartTimeMS();
        showRecordProgress(recordedMS);
        if (session.getSegmentCount() == 0) {
            recordBottomBar.showIdleControls();
            rightPanel.showControls();
        }
    }

    @Override
    public void onRecordReady() {
        // The right column is hidden for as long as recording is prepared or running, and shown
        // again in onRecordEnd, onDeleteClick, onShortRecordDiscarded and onSheetCollapsed.
        rightPanel.hideControls();
    }

    @Override
    public void onRecordEnd(int endTimeMS) {
        // The pause point is cleared so that a point that was not reached cannot stop the next
        // segment.
        autoPauseMS = 0;
        showRecordProgress(endTimeMS);
        rightPanel.showControls();
    }

    /**
     * Hands the recording to the project support and opens the next screen (the editor by
     * default) on the project that now holds it.
     */
    @Override
    public void onRecordFinished() {
        // A null project id means there is nothing to hand over, so the user stays on this screen
        // with a no-segment message.
        String projectId = session.completeRecording();
        if (projectId == null) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.mvu_no_segment));
            return;
        }
        Intent intent = SupportLocator.getActivityJumpSupport().createIntentForCompleteInput(getActivity(), projectId,
                JUMP_TYPE_PREVIEW);
        // A null intent from the jump support leaves the user on this screen.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onPlayProgress(int currentMs, int totalMs, int currentIndex) {
        // The progress bar follows every tick, whether or not a pause point is set.
        showRecordProgress(currentMs);
        // The pause point fires once, and only while recording. For example, with autoPauseMS 8000
        // a tick at 7990 does nothing, and a tick at 8010 clears the point and switches the bar to
        // its shooting state.
        if (autoPauseMS > 0 && currentMs >= autoPauseMS && session.isRecording()) {
            autoPauseMS = 0;
            recordBottomBar.showShootingState();
        }
    }

    @Override
    public void onShortRecordDiscarded() {
        rightPanel.showControls();
        ToastHelper.getInstance().showToast(getActivity(), getString(R.string.mvu_no_segment));
    }

    @Override
    public void onLyricsReady(List<LrcRow> rows, int duration, int lang) {
        // A positive lyrics duration becomes the bar maximum; showRecordProgress replaces it with
        // the work model's limit once a work model exists.
        if (recordProgress != null && duration > 0) {
            recordProgress.setMax(duration);
        }
    }

    @Override
    public void onSegmentChanged(int segmentIndex) {
    }

    /**
     * The maximum is never below 1, so a work model that reports 0 ms gives max 1 instead of 0.
     * ProgressBar clamps the progress into its range, so with max 15000 a time of 16000 is drawn
     * full.
     */
    private void showRecordProgress(int timeMS) {
        if (recordProgress != null) {
            if (cameraPreview.getWorkModel() != null) {
                recordProgress.setMax(Math.max(1, cameraPreview.getWorkModel().getMaxRecordDurationMS()));
            }
            recordProgress.setProgress(timeMS);
        }
    }

    // ---- PreviewRightPanel.PreviewRightListener

    @Override
    public void onSwitchCamera() {
        session.switchCamera();
    }

    @Override
    public void onFilterClick() {
        filterSheet.show();
    }

    @Override
    public void onPauseClick() {
        // The pause-point sheet is refreshed before it opens, so it reflects the current segments
        // and music.
        audioClipController.refresh();
        audioClipController.expand();
    }

    @Override
    public void onSpeedLayoutToggled(Boolean visible) {
    }

    @Override
    public void onSpeedChanged(float speed) {
        session.setSpeed(speed);
    }

    @Override
    public void onCostarToggled(boolean enabled) {
    }

    // ---- MusicChangeSheet.MusicChangeListener

    @Override
    public void onCloseMusic() {
        // Closing the music sheet installs a newly constructed SoloRecordInfo as the current
        // music.
        session.setCurrentMusic(new com.lorleria.mvpowerui.dataservice.info.SoloRecordInfo());
    }

    @Override
    public void onChangeMusic() {
        // Only the request is made here; the result arrives in onInfoResult under RecMusicList,
        // where only a failure is acted on.
        session.requestInfo(PreviewSession.InfoType.RecMusicList);
    }

    // ---- AudioClipController.RecordRequestListener

    /**
     * Records from the current end up to the chosen pause point.
     */
    @Override
    public void onRecordRequested(int requestTimeMS) {
        // The pause point is stored before the check, and the bottom bar switches to its stop
        // state only when the session can start recording.
        autoPauseMS = requestTimeMS;
        if (session.canStartRecord()) {
            recordBottomBar.showStopState();
        }
    }

    // ---- SheetListener

    @Override
    public void onSheetCollapsed() {
        // Collapsing any sheet that reports to this listener shows the right column again.
        rightPanel.showControls();
    }

    // ---- album import

    /**
     * An imported video becomes a project of its own and opens the next screen like a finished
     * recording.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker, or a result without a uri are ignored.
        if (requestCode != REQUEST_IMPORT_VIDEO || resultCode != android.app.Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        String path = toPath(data.getData());
        // A uri that cannot be resolved to a file path ends the import without any message.
        if (path == null) {
            return;
        }
        // The video becomes a single segment running from 0 to its full duration, with its frame
        // size, and a work model of that same duration.
        int durationMS = MVEMediaHelper.getVideoDurationMS(path);
        MVERecordVideoInfo info = new MVERecordVideoInfo(java.util.Collections.singletonList(
                new com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment(path, null, 0, durationMS,
                        MVEMediaHelper.getVideoFrameSize(path))), null, null);
        String projectId = SupportLocator.getProjectSupport().createImportProject(info, new MVEWorkModelOriginal(durationMS));
        // Just as with a recording, a null project id or a null intent leaves the user on this
        // screen.
        if (projectId != null) {
            Intent intent = SupportLocator.getActivityJumpSupport().createIntentForCompleteInput(getActivity(), projectId,
                    JUMP_TYPE_PREVIEW);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    private String toPath(Uri uri) {
        // File uris already carry the path. Any other uri is looked up through the content
        // resolver in MediaStore's DATA column, and a null cursor or an empty result yields null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        android.database.Cursor cursor = getActivity().getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
