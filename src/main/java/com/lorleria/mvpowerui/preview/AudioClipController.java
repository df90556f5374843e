/*
 * Drives a bottom sheet for choosing how far to record against a music track. refresh reads the
 * PreviewSession for the track path, its length and the time already recorded, loads a waveform
 * off the main thread and resets two linked seek bars. Both bars hold a percent of maxDurationMS,
 * mirror each other and cannot be dragged below the recorded share; releasing either one sets
 * playEndMS and restarts preview playback. Expanding the sheet plays from the recorded point,
 * onPlaybackTime moves the waveform cursor and pauses at playEndMS, and the record view hides the
 * sheet and sends a target time to the RecordRequestListener. setPreviewSession must come before
 * refresh.
 */
package com.lorleria.mvpowerui.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.media.audio.AudioPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.soundfile.SoundFile;
import com.lorleria.mvpowerui.view.AudioWaveformView;
import com.lorleria.mvpowerui.view.TextSeekBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 音频切片控制器
 */
public class AudioClipController implements AudioPlayer.PlaybackListener {
    private Context context;
    private View rootView;
    private View startRecordView;
    private BottomSheetBehavior sheetBehavior;
    private SheetListener listener;
    private AudioWaveformView waveformView;

    private SeekBar seekPoint;
    private TextSeekBar pauseSeekBar;

    /**
     * Must be set before refresh, which dereferences it without a null check.
     */
    private PreviewSession previewSession;
    /**
     * Null or empty means no music track, and every playback call is then skipped. Comparing it
     * with the session's path lets refresh reload the waveform only when the track changes.
     */
    private String musicPath;
    /**
     * Bar percentages are scaled against this value. It comes from the track length when music is
     * set, otherwise from the configured original maximum.
     */
    private int maxDurationMS; //录制最长时长
    private int recordedDurationMS; //已录制时长
    /**
     * Holds the subscription of the latest waveform load.
     */
    private Disposable loadDisposable;

    /**
     * Last time reported by the player, reset to the recorded length on refresh.
     */
    private int playbackTime;

    //当前播放结束时间
    private int playEndMS;

    private RecordRequestListener callback;

    /**
     * Receives the chosen recording end time in milliseconds when the record view is pressed.
     */
    public interface RecordRequestListener {
        void onRecordRequested(int requestTimeMS);
    }

    /**
     * parentView must contain the clip layout. Views are bound before listeners because the
     * listeners use them.
     */
    public AudioClipController(View parentView) {
        rootView = parentView.findViewById(R.id.layout_audio_clip);
        context = rootView.getContext();
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        waveformView = rootView.findViewById(R.id.base_wave_view);
        // Throws IllegalArgumentException unless rootView sits in a CoordinatorLayout with a
        // BottomSheetBehavior set.
        sheetBehavior = BottomSheetBehavior.from(rootView);
        seekPoint = rootView.findViewById(R.id.seek_point);
        pauseSeekBar = rootView.findViewById(R.id.auto_pause_seek);
        startRecordView = rootView.findViewById(R.id.tv_start_record);
    }

    private void bindListeners() {
        startRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding triggers onStateChanged, which pauses playback when a SheetListener is
                // set.
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (null != callback) {
                    // A progress of 0 is raised to 1 so the request is never zero. On a 20000 ms
                    // track, 0 gives 1 * 20000 / 100 = 200 ms, and 50 gives 10000 ms.
                    int progress = pauseSeekBar.getProgress() == 0 ? 1 : pauseSeekBar.getProgress();
                    int requestTimeMS = progress * maxDurationMS / 100;
                    callback.onRecordRequested(requestTimeMS);
                }
            }
        });

        seekPoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user drags are clamped. The other bar's programmatic setProgress arrives
                // with the flag false and is ignored, so the two listeners do not bounce values
                // back and forth.
                if (b) {
                    // The recorded part is locked. Example: 5000 of 20000 ms recorded gives 25, so
                    // a drag to 10 snaps both bars back to 25. With maxDurationMS at 0 the point is 0.
                    int recordProgressPoint = maxDurationMS > 0 ? recordedDurationMS * 100 / maxDurationMS : 0;
                    if (progress <= recordProgressPoint) {
                        seekPoint.setProgress(recordProgressPoint);
                        pauseSeekBar.setProgress(recordProgressPoint);
                    } else {
                        pauseSeekBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback restarts only on release, not on every step of the drag.
                seekTo(seekBar.getProgress());
            }
        });
        pauseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // User drags get the same clamp to the recorded share as on the point bar.
                if (fromUser) {
                    int recordProgressPoint = maxDurationMS > 0 ? recordedDurationMS * 100 / maxDurationMS : 0;
                    if (progress <= recordProgressPoint) {
                        pauseSeekBar.setProgress(recordProgressPoint);
                        seekPoint.setProgress(recordProgressPoint);
                    } else {
                        seekPoint.setProgress(progress);
                    }
                } else {
                    // Programmatic changes, such as refresh setting 100, are copied to the point
                    // bar to keep the two in step.
                    seekPoint.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
            }

        });
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // With a listener set, every state change pauses playback, including EXPANDED,
                // where startPlayback then runs right after. With no listener, nothing pauses
                // here.
                if (null != listener) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN
                            || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        listener.onSheetCollapsed();
                    }
                    pausePlayback();
                }

                // startPlayback itself skips when there is no music or the player is already
                // playing.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    startPlayback();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }

    public void setListener(SheetListener listener) {
        this.listener = listener;
    }

    /**
     * 设置预览编辑Session
     *
     * @param previewSession 预览编辑Session
     */
    public void setPreviewSession(PreviewSession previewSession) {
        this.previewSession = previewSession;
    }

    /**
     * Rebuilds all state from the session. The track length and waveform are recomputed only when
     * the music path changes, so repeated calls with the same track keep the loaded waveform.
     */
    public void refresh() {
        MusicItem musicItem = previewSession.getMusicItem();
        if (musicItem.isMusicRecord()) {
            // The cast is guarded by isMusicRecord on the line above.
            final MusicRecordInfo musicRecord = (MusicRecordInfo) musicItem;
            String newMusicPath = musicRecord.getMusicInfo().getMusicPath();
            if (TextUtils.isEmpty(musicPath) || !musicPath.equals(newMusicPath)) {
                musicPath = newMusicPath;
                maxDurationMS = MVEMediaHelper.getAudioDurationMS(musicPath);
                pauseSeekBar.setVideoDuration(maxDurationMS);
                loadWaveform(musicPath);
            }
        } else {
            musicPath = null;
            // If the configuration throws, maxDurationMS keeps its previous value.
            try {
                maxDurationMS = MVUConfigure.getInstance().getOriginalMaxRecordDuration();
            } catch (MVEException e) {
                e.printStackTrace();
            }
            pauseSeekBar.setVideoDuration(maxDurationMS);
            pauseSeekBar.invalidate();
        }

        MVERecordVideoInfo videoInfo = previewSession.getRecordVideoInfo();

        // The recorded length is the start time of the next segment; with no segments nothing
        // counts as recorded.
        if (videoInfo != null && videoInfo.hasVideoSegments()) {
            recordedDurationMS = videoInfo.getNextRecordStartTimeMS();
        } else {
            recordedDurationMS = 0;
        }
        waveformView.setRecordTime(recordedDurationMS);

        playbackTime = recordedDurationMS;
        // Resets the bars to 100 percent so the whole range past the recorded part is selected,
        // and playEndMS matches that full length.
        pauseSeekBar.setProgress(100);
        playEndMS = maxDurationMS;
        waveformView.setPlayBackTime(0);
    }

    private static final String TAG = "SoundFile";

    /**
     * Decodes the file into a SoundFile on the io scheduler and hands it to the waveform view on
     * the main thread. A failure only logs, leaving the view's previous waveform in place.
     */
    private void loadWaveform(String musicPath) {
        loadDisposable = Observable.just(musicPath)
                .map(new Function<String, SoundFile>() {

                    @Override
                    public SoundFile apply(String path) throws Exception {
                        return loadSoundFile(path);
                    }

                    public SoundFile loadSoundFile(String filename) throws Exception {
                        SoundFile mSoundFile = SoundFile.open(filename, new SoundFile.ProgressListener() {
                            int progress = 0;
                            @Override
                            public boolean onProgress(double fraction) {
                                // Scales the fraction to a whole percent; for example, 0.426 gives
                                // 42.
                                int p = (int) (100 * fraction);
                                if (progress != p) {
                                    progress = p;
                                }
                                return true;
                            }
                        });
                        return mSoundFile;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SoundFile>() {
                    @Override
                    public void accept(SoundFile soundFile) throws Exception {
                        waveformView.setAudioFile(soundFile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "load fail");
                    }
                });
    }

    public void expand() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void collapse() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void startPlayback() {
        // Playback starts at recordedDurationMS, the first part not yet recorded.
        if (!TextUtils.isEmpty(musicPath) && !AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().play(recordedDurationMS, musicPath, false, true,
                    context.getApplicationContext(), this, 0, 0);
        }
    }

    public void seekTo(int progress) {
        // Pauses first because startPlayback does nothing while the player reports that it is
        // playing.
        pausePlayback();
        // Multiplies before dividing to keep integer precision: 20000 ms at 60 percent gives 20000
        // * 60 / 100 = 12000.
        playEndMS = maxDurationMS * progress / 100;
        startPlayback();
    }

    public void pausePlayback() {
        if (!TextUtils.isEmpty(musicPath)) {
            AudioPlayer.getInstance().pause();
        }
    }

    @Override
    public void onPlaybackEvent(int event, int error) {

    }

    @Override
    public void onPlaybackTime(int timeMS) {
        playbackTime = timeMS;
        waveformView.setPlayBackTime(timeMS);
        // When playEndMS equals the full length, playback stops only at the track's end.
        if (timeMS >= playEndMS) {
            pausePlayback();
        }
    }

    public void setCallback(RecordRequestListener callback) {
        this.callback = callback;
    }
}
