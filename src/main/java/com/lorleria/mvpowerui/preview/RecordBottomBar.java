/*
 * Runs the bottom recording bar: the record button plus delete, next, sticker, music store and
 * album entries. A tap on the record button starts a countdown and a second tap stops recording,
 * while a long press records only as long as the finger is held down. The bar acts as both the
 * audio-play listener and the video-record listener of the PreviewSession passed to setSession,
 * and turns those callbacks into button states and RecordBottomListener events. Most methods use
 * previewSession without a null check, so setSession must come before any touch or callback.
 * Button visibility depends on longPressing, pendingNextAfterStop and whether the countdown dialog
 * is showing.
 */
package com.lorleria.mvpowerui.preview;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.dialog.CountDownDialog;
import com.lorleria.mvpowerui.fragment.PreviewFragment;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicLyricInfo;
import com.lorleria.mvpowerui.support.report.EditEventReporter;
import com.lorleria.mvpowerui.support.report.EventTracker;
import com.lorleria.mvpowerui.view.lrcview.impl.LrcRow;
import com.lorleria.mvpowerui.view.videoselect.lib.PictureSelector;
import com.lorleria.mvpowerui.view.videoselect.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部区域，包含贴纸、相册，以及录制按钮
 *
 */
public class RecordBottomBar implements View.OnClickListener,MVEAudioPlayListener,MVEVideoRecordListener {
    private View bottomLayout;
    private View recordButtonLayout;
    private ImageView musicImageView;
    private TextView deleteButton;
    private TextView nextButton;
    private ImageView cameraRingView;
    private TextView albumButton;
    private View albumBottomLayout;
    private View newStickerBadge;
    private View musicStoreView;
    private View stickerLayout;
    private Context context;
    private RecordBottomListener listener;
    /**
     * Copied from the record info on every record end, and later used as the duration value in
     * report events.
     */
    private int nextRecordStartTimeMS;
    private PreviewSession previewSession;
    private Fragment fragment;
    /**
     * True from the start of a long press until release or the next tap; while set, the next
     * button is hidden or disabled.
     */
    private boolean longPressing;
    private boolean initialized = true;
    private GestureDetectorCompat gestureDetector;
    /**
     * A new dialog is created for each countdown start; refreshControls and cancelCountDown check
     * whether it is showing.
     */
    private CountDownDialog countDownDialog;
    /**
     * Set when Next is pressed during recording, and consumed by the Stopped result, which then
     * calls onRecordFinished.
     */
    private boolean pendingNextAfterStop;
    private boolean withoutMusicStore;

    /**
     * Receives record, playback and button events; onSegmentChanged gets 0 when a countdown starts
     * and 1 when recording starts at once.
     */
    public interface RecordBottomListener {
        void onMusicStoreClick();
        void onStickerClick();
        void onDeleteClick();
        void onRecordReady();
        void onRecordEnd(int endTimeMS);
        void onRecordFinished();
        void onPlayProgress(int currentMs, int totalMs, int currentIndex);
        void onShortRecordDiscarded();
        void onLyricsReady(List<LrcRow> rows, int duration, int lang);
        void onSegmentChanged(int segmentIndex);
    }

    public RecordBottomBar(View rootView) {
        this.context = rootView.getContext();
        // Must run before initViews, which reads withoutMusicStore to hide the music-store and
        // album entries.
        initState();
        initViews(rootView);
        setupListeners();
    }

    private void initState() {
        longPressing = false;
        pendingNextAfterStop = false;
        try{
            withoutMusicStore = MVUConfigure.getInstance().isWithoutMusicStore();
        }
        catch(MVEException e)
        {
            e.printStackTrace();
        }
    }

    private void initViews(View rootView) {
        bottomLayout = rootView.findViewById(R.id.layout_record_bottom);
        recordButtonLayout = bottomLayout.findViewById(R.id.ll_record_btn);
        musicImageView = (ImageView)bottomLayout.findViewById(R.id.iv_preview_musicimage_center);
        deleteButton = (TextView)bottomLayout.findViewById(R.id.txt_preview_record_delete);
        nextButton = (TextView)bottomLayout.findViewById(R.id.txt_preview_title_next);
        cameraRingView = (ImageView)bottomLayout.findViewById(R.id.iv_preview_camera_ring);
        albumButton = (TextView)bottomLayout.findViewById(R.id.tv_preview_open_ablum);
        albumBottomLayout = bottomLayout.findViewById(R.id.layout_ablum_bottom);
        newStickerBadge = bottomLayout.findViewById(R.id.iv_new_sticker);
        musicStoreView = bottomLayout.findViewById(R.id.tv_music_store);
        stickerLayout = bottomLayout.findViewById(R.id.layout_sticker);
        if(withoutMusicStore){
            // INVISIBLE keeps the album row's space in the layout, while GONE removes the
            // music-store entry.
            albumBottomLayout.setVisibility(View.INVISIBLE);
            musicStoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as a tap on an idle button: hide the side controls, start the countdown and show
     * the stop icon.
     */
    public void showStopState() {
        hideRecordControls();
        startRecording(true);
        musicImageView.setVisibility(View.VISIBLE);
        musicImageView.setImageResource(R.drawable.stop_btn);
        longPressing = false;
    }

    public void showShootingState() {
        musicImageView.setVisibility(View.VISIBLE);
        musicImageView.setImageResource(R.drawable.shooting_btn);
        previewSession.stopRecord();
        longPressing = false;
    }

    private void setupListeners() {
        deleteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        musicStoreView.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap stops an active recording; otherwise it starts a countdown only if the
                // session allows recording, and it always clears the long-press flag.
                if (previewSession.isRecording()) {
                    musicImageView.setVisibility(View.VISIBLE);
                    musicImageView.setImageResource(R.drawable.shooting_btn);
                    previewSession.stopRecord();
                } else if (previewSession.canStartRecord()) {
                    hideRecordControls();
                    startRecording(true);
                    musicImageView.setVisibility(View.VISIBLE);
                    musicImageView.setImageResource(R.drawable.stop_btn);
                }
                longPressing = false;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                hideRecordControls();
                showRingAnimation();
                startRecording(false);
                longPressing = true;
            }
        });
        this.gestureDetector.setIsLongpressEnabled(true);
        recordButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the gesture detector first; the check below then ends a
                // long-press recording when the finger lifts.
                RecordBottomBar.this.gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP && RecordBottomBar.this.longPressing && RecordBottomBar.this.previewSession != null && RecordBottomBar.this.previewSession.isRecording()) {
                    RecordBottomBar.this.previewSession.stopRecord();
                    RecordBottomBar.this.longPressing = false;
                    // Next-button state is not recalculated here; onVideoRecordEnd does that once
                    // the session reports the stop.
                    RecordBottomBar.this.resetRecordUi(0, false);
                    return false;
                }
                return false;
            }
        });
    }

    private void showRingAnimation() {
        cameraRingView.setVisibility(View.VISIBLE);
        // The animator is loaded from resources again on each long press and then bound to the
        // ring view.
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.long_press_ring_animator);
        animator.setTarget(cameraRingView);
        animator.start();
    }

    private void hideRecordControls() {
        musicImageView.setVisibility(View.GONE);
        albumBottomLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        musicStoreView.setVisibility(View.GONE);
    }

    /**
     * Puts the bar into the "segments recorded" layout: ring removed, delete and sticker shown,
     * album and music store hidden, main button visible with the shooting icon.
     */
    private void resetRecordUi(int recordEndTimeMS, boolean updateButtons) {
        cameraRingView.clearAnimation();
        cameraRingView.setVisibility(View.GONE);
        musicImageView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        albumBottomLayout.setVisibility(View.GONE);
        musicImageView.setVisibility(View.VISIBLE);
        this.musicStoreView.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.VISIBLE);
        musicImageView.setImageResource(R.drawable.shooting_btn);
        if (updateButtons) {
            updateNextButton(recordEndTimeMS, true);
        }
    }

    /**
     * A final update shows an enabled Next when the duration is enough, hides it during a long
     * press, and otherwise shows it dimmed. A non-final update acts only for times above 0, and
     * enables Next only if the duration is enough and no long press is active.
     */
    public void updateNextButton(int timeMS, boolean finalUpdate) {
        if (finalUpdate) {
            if (previewSession.isRecordDurationEnough(timeMS)) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setAlpha(1.0f);
                nextButton.setEnabled(true);
            } else if (longPressing) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setAlpha(0.5f);
                nextButton.setEnabled(false);
            }
        } else if (timeMS > 0) {
            nextButton.setVisibility(View.VISIBLE);
            if (previewSession.isRecordDurationEnough(timeMS) && !longPressing) {
                nextButton.setAlpha(1.0f);
                nextButton.setEnabled(true);
            } else {
                nextButton.setAlpha(0.5f);
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Restores the layout used when nothing is recorded yet, honouring the music-store flag for
     * the store and album entries.
     */
    public void showIdleControls() {
        musicStoreView.setVisibility(withoutMusicStore ? View.GONE : View.VISIBLE);
        albumBottomLayout.setVisibility(withoutMusicStore ? View.INVISIBLE : View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        musicImageView.setVisibility(View.VISIBLE);
        musicImageView.setImageResource(R.drawable.shooting_btn);
        cameraRingView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    private void openGallery() {
        if (this.fragment != null) {
            // Opens a video-only picker with four columns, no camera entry and at most one item,
            // and delivers the result to the fragment under REQUEST_IMPORT_VIDEO.
            PictureSelector.create(this.fragment).openGallery(PictureMimeType.ofVideo()).selectionMode(1).isCamera(false).imageSpanCount(4).maxSelectNum(1).forResult(PreviewFragment.REQUEST_IMPORT_VIDEO);
            EventTracker.reportImportAction();
        }
    }

    /**
     * Stops any playing audio first. With a countdown, recording and onRecordReady wait for the
     * dialog's finish callback, while onSegmentChanged(0) is sent at once.
     */
    private void startRecording(boolean useCountDown) {
        if (previewSession.isPlaying()) {
            previewSession.stopPlaying();
        }
        if (useCountDown) {
            countDownDialog = new CountDownDialog(context, R.style.dialogstyle);
            countDownDialog.setCountDownListener(new CountDownDialog.CountDownListener() {
                @Override
                public void onCountDownFinish() {
                    // The bar registers itself as both the audio-play listener and the
                    // video-record listener, so progress and record-end callbacks come back to
                    // this class.
                    previewSession.startRecord(RecordBottomBar.this, RecordBottomBar.this);
                    if (RecordBottomBar.this.listener != null) {
                        RecordBottomBar.this.listener.onRecordReady();
                    }
                }
            });
            countDownDialog.show();
            if (this.listener != null) {
                this.listener.onSegmentChanged(0);
            }
        } else {
            previewSession.startRecord(this, this);
            if (this.listener != null) {
                this.listener.onRecordReady();
                this.listener.onSegmentChanged(1);
            }
        }
    }

    public void setListener(RecordBottomListener listener) {
        this.listener = listener;
    }

    public void setSession(PreviewSession session, Fragment fragment) {
        this.previewSession = session;
        this.fragment = fragment;
    }

    /**
     * Only a Success result with a listener set sends lyric rows, the music duration and language
     * 0.
     */
    public void onSwitchResult(PreviewSession.SwitchResult result) {
        if (result.equals(PreviewSession.SwitchResult.Success)) {
            MusicItem info = previewSession.getMusicItem();
            if (this.listener != null) {
                int duration = info.getDuration();
                this.listener.onLyricsReady(buildLrcRows(info), duration, 0);
            }
        }
    }

    @Override
    public void onAudioPlayStopped(boolean error) {
    }

    @Override
    public void onAudioPlayProgress(int currentMs, int totalMs, int lyricIndex, @IntRange(from = 0, to = 100) int progress) {
        if (this.listener != null) {
            this.listener.onPlayProgress(currentMs, totalMs, lyricIndex);
        }
        // During recording, Next is enabled as soon as the played time is long enough, but only if
        // it is still hidden; a dimmed but visible Next is not upgraded here.
        if (previewSession != null && previewSession.isRecording() && nextButton.getVisibility() != View.VISIBLE) {
            int endTimeMS = currentMs;
            if (previewSession.isRecordDurationEnough(endTimeMS)) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setAlpha(1.0f);
                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onVideoRecordEnd(MVEVideoRecordListener.VideoRecordResult result, MVERecordVideoInfo videoInfo, int segmentCount) {
        // The field keeps the value for reporting, and the final local copy is used by the
        // runnable posted below.
        nextRecordStartTimeMS = videoInfo.getNextRecordStartTimeMS();
        final int nextStartMS = videoInfo.getNextRecordStartTimeMS();
        if (result.equals(VideoRecordResult.DurationTooShort)) {
            // A too-short take with no saved segments returns to the idle layout; with earlier
            // segments it keeps the recorded layout at the next start time.
            if (videoInfo.getVideoSegmentCount() == 0) {
                showIdleControls();
                if (listener != null) {
                    listener.onShortRecordDiscarded();
                }
            } else {
                resetRecordUi(nextStartMS, true);
                if (listener != null) {
                    listener.onRecordEnd(nextStartMS);
                }
            }
        } else if (result.equals(VideoRecordResult.Stopped)) {
            // Order matters: reset the UI, report the end, let the session handle the stop, then
            // finish a pending Next request.
            resetRecordUi(nextStartMS, true);
            if (this.listener != null) {
                this.listener.onRecordEnd(nextStartMS);
            }
            if (previewSession != null) {
                previewSession.handleRecordStopped();
            }
            if (this.pendingNextAfterStop && this.listener != null) {
                // The flag is cleared before the callback, so a repeated Stopped result cannot
                // finish twice.
                this.pendingNextAfterStop = false;
                this.listener.onRecordFinished();
            }
            EditEventReporter.reportRecordPause("", String.valueOf(nextRecordStartTimeMS));
        } else if (result.equals(VideoRecordResult.ReachEnd)) {
            // This Handler is bound to the calling thread's Looper, so the reset and finish run on
            // a later pass of that thread's message loop.
            new Handler().post(new Runnable() {
                public void run() {
                    resetRecordUi(nextStartMS, true);
                    if (RecordBottomBar.this.listener != null) {
                        RecordBottomBar.this.listener.onRecordEnd(nextStartMS);
                        RecordBottomBar.this.listener.onRecordFinished();
                        EditEventReporter.reportRecordDone(previewSession, nextRecordStartTimeMS, "");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_preview_record_delete) {
            if (listener != null) {
                listener.onDeleteClick();
            }
            // Recalculated after the listener handles the delete; with finalUpdate false, a next
            // start of 0 ms leaves Next untouched.
            updateNextButton(previewSession.getRecordVideoInfo().getNextRecordStartTimeMS(),
                    false);
        } else if (v.getId() == R.id.txt_preview_title_next) {
            // Next pressed during recording is deferred: stopRecord leads to the Stopped callback,
            // which calls onRecordFinished.
            if (previewSession.isRecording()) {
                pendingNextAfterStop = true;
                previewSession.stopRecord();
            } else if (listener != null) {
                listener.onRecordFinished();
            }
            // Sent in both branches, using the start time stored at the previous record end.
            EditEventReporter.reportRecordDone(previewSession, nextRecordStartTimeMS, "");
        } else if (v.getId() == R.id.layout_sticker) {
            // Tapping stickers hides the new-sticker badge, and nothing in this class shows it
            // again.
            newStickerBadge.setVisibility(View.GONE);
            if (listener != null) {
                listener.onStickerClick();
            }
        } else if (v.getId() == R.id.tv_music_store) {
            if (listener != null) {
                listener.onMusicStoreClick();
            }
        } else if (v.getId() == R.id.tv_preview_open_ablum) {
            openGallery();
        }
    }

    /**
     * Acts only while the countdown is showing; it replays a DurationTooShort result with the
     * session's current info, so the bar returns to the idle or recorded layout.
     */
    public void cancelCountDown() {
        if (countDownDialog != null && countDownDialog.isShowing()) {
            countDownDialog.cancelTimer();
            countDownDialog.dismiss();
            onVideoRecordEnd(VideoRecordResult.DurationTooShort, previewSession.getRecordVideoInfo(), previewSession.getSegmentCount());
        }
    }

    public void onStandby() {
    }

    /**
     * Rows are built only for MusicRecordInfo items that have lyrics, one row per entry in array
     * order; any other item gives an empty list.
     */
    private List<LrcRow> buildLrcRows(MusicItem info) {
        List<LrcRow> lrcRows = new ArrayList<>();
        if (info instanceof MusicRecordInfo) {
            MVUMusicLyricInfo[] lyricInfo = ((MusicRecordInfo) info).getLyricInfos();
            if (lyricInfo != null) {
                for (MVUMusicLyricInfo lyricInfo2 : lyricInfo) {
                    long timestamp = lyricInfo2.getTimeMS();
                    String text = lyricInfo2.getLyricText();
                    lrcRows.add(new LrcRow("", timestamp, text));
                }
            }
        }
        return lrcRows;
    }

    /**
     * Disables the record button and hides every side entry; the ring view is left unchanged.
     */
    public void disableControls() {
        recordButtonLayout.setEnabled(false);
        musicImageView.setVisibility(View.GONE);
        musicStoreView.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        albumBottomLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Re-enables the record button, but leaves the layout alone while the countdown is showing.
     * With no segments it shows the idle entries; otherwise it shows Delete and Next without
     * changing Next's opacity or enabled state.
     */
    public void refreshControls() {
        recordButtonLayout.setEnabled(true);
        if (countDownDialog == null || !countDownDialog.isShowing()) {
            MVERecordVideoInfo videoInfo = previewSession.getRecordVideoInfo();
            musicImageView.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.VISIBLE);
            if (videoInfo == null || videoInfo.getVideoSegmentCount() == 0) {
                musicStoreView.setVisibility(withoutMusicStore ? View.GONE : View.VISIBLE);
                albumBottomLayout.setVisibility(withoutMusicStore ? View.INVISIBLE : View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                return;
            }
            musicStoreView.setVisibility(View.GONE);
            albumBottomLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point for resetRecordUi that always runs the final next-button update for the
     * given time.
     */
    public void resetRecordUiAt(int timeMS) {
        resetRecordUi(timeMS, true);
    }
}
