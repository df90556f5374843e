/*
 * Drives the bottom bar of the recording screen: a horizontal music carousel, a central record
 * button that records on a tap (after a countdown) or while held, delete and done buttons, a
 * refresh button, and a drag-up label that opens the video gallery. Carousel selections arrive
 * debounced through an Rx subscription and lead to PreviewSession music switches and downloads.
 * The session reports back through setLoadMusicCompalte and the audio and record listener
 * callbacks, which move the views between idle, downloading, recording and stopped states. Taps
 * and long presses on the button and on carousel items share one GestureDetector. The host must
 * call setPreviewSession before user input, forward onPause and onResume, and call uninit at the
 * end.
 */
package com.lorleria.mvpowerui.view.preview;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.common.ScreenUtils2;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.adapter.MusicAdapter;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.dialog.CountDownDialog;
import com.lorleria.mvpowerui.image.GalleryItemSelectObservable;
import com.lorleria.mvpowerui.image.TopSpacingDecoration;
import com.lorleria.mvpowerui.image.ToastHelper;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicLyricInfo;
import com.lorleria.mvpowerui.support.report.EditEventReporter;
import com.lorleria.mvpowerui.support.report.EventTracker;
import com.lorleria.mvpowerui.view.GalleryLayoutManager;
import com.lorleria.mvpowerui.view.PreviewMusicRecyclerView;
import com.lorleria.mvpowerui.view.RoundProgressBar;
import com.lorleria.mvpowerui.view.lrcview.impl.LrcRow;
import com.lorleria.mvpowerui.view.videoselect.lib.PictureSelector;
import com.lorleria.mvpowerui.view.videoselect.lib.config.PictureMimeType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 录制界面底部
 */
public class PreviewBottomRecordLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,
        MVEAudioPlayListener, MVEVideoRecordListener, MusicAdapter.MusicTouchListener, GalleryLayoutManager.OnScorllStateListener {
    private static final int CIRCULATION_START_NUM = 0;

    /**
     * Together with the next two constants this sets the carousel spacing: five items of 50 dp
     * each fill the screen, and the leftover width is split into two half-gaps per item.
     */
    private static final int MUSIC_SCREEN_ITEM_NUM = 5;
    private static final int MUSIC_ONE_ITEM_WIDTH = 50;
    private static final int MUSIC_SCREEN_ITEM_SPACE_HALF = 2;
    /**
     * Image alpha values: 255 is fully opaque; 125 dims the icons and also hides their names (see
     * changeMusicIconAlpha).
     */
    private static final int MUSIC_ICON_NO_TRANSPARENT = 255;
    private static final int MUSIC_ICON_HALF_TRANSPARENT = 125;
    /**
     * Carousel selections that follow each other within 500 ms collapse into one. Only the last
     * selection is handled.
     */
    private static final int MUSIC_SELECT_DEBOUNCE_TIME = 500;
    /**
     * Upward drag distance, in dp, that the album label may travel. Releasing the label past half
     * of it opens the gallery.
     */
    private static final int OPEN_PHOTO_ALBUM_DISTANCE = 30;

    private static final int DEFAULT_NUM = 0;
    private static final int SLECTED_NUM = 1;
    private static final int SLECT_VIDEO_ITEM_NUM = 4;

    private Context mContext;
    private Fragment mPreviewFragment;
    private GalleryLayoutManager mGalleryLayoutManager;
    private RelativeLayout mLLMusicRockBottom;
    private RoundProgressBar mMusicDownloadLoading;
    private PreviewMusicRecyclerView mPreviewMusicRecycler;
    private ImageView mImageRecordCenter;
    private TextView mTextOpenAlbum;
    private TextView mTextDeleteRecord;
    private TextView mTextDoneRecord;
    private ImageView mImageRecordRing;
    private ImageView mImagePreviewSelectMusic;
    private ImageView mMusicRefresh;
    
    private PreviewSession mPreviewSession;
    private List<MusicItem> mMusicList;
    private MusicAdapter mMusicAdapter;
    private GestureDetector mRecordCameraGesture;

    /**
     * Set when Done is pressed while recording. The Stopped record-end callback consumes it and
     * moves on to the next screen once recording has really stopped.
     */
    private boolean mRecordingClickDone;
    /**
     * Time of the last tap on the record button. Any tap within 200 ms of the previous one is
     * ignored.
     */
    private long mRecordStartOrStopClickLastTime;
    private onRecordBottomListener mRecordBottomListener;
    private float mOpenAlbumMoveY = 0;
    private CountDownDialog mRecordCountDialog;
    /**
     * True while a long-press recording is running. Touch-up handlers use it to stop recording on
     * release, and showOrHideDone uses it to keep Done hidden in the tap path.
     */
    private boolean mFlagLongPress;
    /**
     * Stays true until the first successful music load on a list with more than one item. While it
     * is true, the carousel is attached rather than scrolled, and selections don't switch the
     * session's music.
     */
    private boolean mFirstLoadData;
    private CompositeDisposable mDisposable;
    /**
     * Target of a programmatic smooth scroll. While it is set, the debounced selection handler
     * ignores every position whose item id differs, so items passed on the way don't trigger
     * switches.
     */
    private MusicItem mSmoothMusicInfo;
    /**
     * Most recently touched carousel item. Taps and long presses scroll to this item instead of
     * recording when it isn't the session's current music.
     */
    private MusicItem mClickMusic;
    private int mMusicIndex;
    /**
     * Gate for carousel item touches. unableBottomVeiws clears it and hideRefreshAndEnableFunction
     * sets it.
     */
    private boolean mRecyclerItemable;
    private MVUDownloadListener mMusicLoadingListener;
    /**
     * Next segment start time from the last record-end callback. It is passed to the record-done
     * report.
     */
    private int mVideoTime;

    public static final int RECORD_STYLE_CLICK = 0;
    public static final int RECORD_STYLE_LONG_PRESS = 1;

    public PreviewBottomRecordLayout(Context context) {
        super(context);
        setContentView(context);
    }

    public PreviewBottomRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public PreviewBottomRecordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContentView(context);
    }

    /**
     * The order matters: the layout must be inflated before findViewById, views must exist before
     * the carousel is set up, and the layout manager and disposable must exist before initListener
     * subscribes to selections. Otherwise listenerMusicSelectItem silently skips the subscription.
     */
    private void setContentView(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_preview_bottom_record_layout, this);
        initVariable();
        initViews();
        initMusicLayout();
        initOpenPhotoAlbum();
        initListener();
    }

    private void initVariable() {
        mFlagLongPress = false;
        mFirstLoadData = true;
        mRecordingClickDone = false;
        mDisposable = new CompositeDisposable();
    }

    private void initViews() {
        mLLMusicRockBottom = (RelativeLayout) this.findViewById(R.id.ll_preview_music_center_rock_bottom);
        mMusicDownloadLoading = (RoundProgressBar) this.findViewById(R.id.rpb_preview_music_download_progressbar);
        mPreviewMusicRecycler = (PreviewMusicRecyclerView) this.findViewById(R.id.recl_preview_music_list);
        mImageRecordCenter = (ImageView) this.findViewById(R.id.iv_preview_musicimage_center);
        mTextDeleteRecord = (TextView) this.findViewById(R.id.txt_preview_record_delete);
        mTextDoneRecord = (TextView) this.findViewById(R.id.txt_preview_title_next);
        mImageRecordRing = (ImageView) this.findViewById(R.id.iv_preview_camera_ring);
        mImagePreviewSelectMusic = (ImageView) this.findViewById(R.id.iv_preview_camera_select_music);
        mTextOpenAlbum = (TextView) this.findViewById(R.id.tv_preview_open_ablum);
        mMusicRefresh = (ImageView) this.findViewById(R.id.iv_preview_refresh_music_load);
        // Controls start disabled. They stay disabled until a music load succeeds and
        // hideRefreshAndEnableFunction runs.
        unableBottomVeiws();
    }

    private void initListener() {
        // One detector serves both the center button (onTouch) and carousel items (onItemTouch),
        // so taps and long presses on either reach mCameraGestureListener.
        mRecordCameraGesture = new GestureDetector(mContext, mCameraGestureListener);
        mLLMusicRockBottom.setOnTouchListener(this);
        listenerMusicSelectItem();
        mTextDeleteRecord.setOnClickListener(this);
        mTextDoneRecord.setOnClickListener(this);
        mMusicRefresh.setOnClickListener(this);
    }

    private void initMusicLayout() {
        // Example: at a screen width of 1080 px and 3 px per dp, five items take 750 px. The
        // remaining 330 px divided by 10 half-gaps gives 33 px of spacing.
        int padding = (int) ((float) (ScreenUtils2.getScreenWidth(mContext) - ScreenUtils2.dp2px(mContext, MUSIC_ONE_ITEM_WIDTH) * MUSIC_SCREEN_ITEM_NUM) / (MUSIC_SCREEN_ITEM_NUM * MUSIC_SCREEN_ITEM_SPACE_HALF));
        mMusicList = new ArrayList<>();
        // The manager is not attached to the recycler here. setLoadMusicCompalte attaches it on
        // the first successful load, at the current music's index.
        mGalleryLayoutManager = new GalleryLayoutManager(LinearLayout.HORIZONTAL);
        mMusicAdapter = new MusicAdapter(mContext);

        mPreviewMusicRecycler.addItemDecoration(new TopSpacingDecoration(padding));
        mPreviewMusicRecycler.setAdapter(mMusicAdapter);
        mGalleryLayoutManager.setOnScorllStateListener(this);
        mMusicAdapter.setTouchListener(this);
    }

    private void initOpenPhotoAlbum() {
        // The value is negative because dragging upward lowers rawY, so the delta of an upward
        // drag is negative.
        final int minHeight = -ScreenUtils2.dp2px(getContext(), OPEN_PHOTO_ALBUM_DISTANCE);
        mTextOpenAlbum.setVisibility(View.VISIBLE);

        mTextOpenAlbum.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The raw screen Y is used because the label itself moves with
                        // setTranslationY, which would shift view-relative coordinates.
                        mOpenAlbumMoveY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaY = event.getRawY() - mOpenAlbumMoveY;
                        // The label follows the finger only between its rest position and 30 dp
                        // up. Outside that range it keeps the last offset that was set.
                        if (deltaY <= 0 && deltaY >= minHeight) {
                            mTextOpenAlbum.setTranslationY(deltaY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        float curY = event.getRawY();
                        // Example: at 3 px per dp, minHeight is -90 and the threshold is -45.
                        // Releasing 50 px above the press point gives -50 <= -45, which opens the
                        // gallery. The label always snaps back afterwards.
                        if (curY - mOpenAlbumMoveY <= (minHeight / 2)) {
                            goToImportVideo();
                        }
                        mTextOpenAlbum.setTranslationY(0);
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }
        });
    }

    private void listenerMusicSelectItem() {
        if (mGalleryLayoutManager != null) {
            // The GalleryLayoutManager selection stream is debounced and then observed on the main
            // thread, because the handler touches views and the session. The subscription is kept
            // in mDisposable for uninit.
            Disposable listenerMusicSelect =
                    new GalleryItemSelectObservable(mGalleryLayoutManager)
                            .debounce(MUSIC_SELECT_DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer position) throws Exception {
                                    // An empty or not-yet-set list means there is no item to map
                                    // the position to.
                                    if (mMusicList == null || mMusicList.size() == DEFAULT_NUM) {
                                        return;
                                    }
                                    MusicItem musicInfo = mMusicList.get(position);
                                    // With no pending smooth scroll, every selection is handled.
                                    // During a programmatic scroll, only the arrival at the target
                                    // id is handled, and that arrival clears the target.
                                    if (mSmoothMusicInfo == null || (mSmoothMusicInfo.getId().equals(musicInfo.getId()))) {
                                        mSmoothMusicInfo = null;
                                        // On the first load the session already holds the shown
                                        // music, so the switch happens only once previewing has
                                        // started after the first load. In one-music mode it
                                        // always happens.
                                        if ((mPreviewSession.isPreviewing() && !mFirstLoadData) || mPreviewSession.isOneMusicMode()) {
                                            mPreviewSession.switchMusic(musicInfo);
                                        }
                                        mMusicIndex = position;
                                        boolean isNeedNet = musicInfo.isNeedNet();
                                        if (isNeedNet) {
                                            // Only network-backed items that the session reports
                                            // as not yet downloaded show the progress ring and
                                            // start a download.
                                            boolean needDownload = mPreviewSession.needDownloadMusic(musicInfo.getId());
                                            if (needDownload) {
                                                // The reference to a previous listener is dropped
                                                // before a new one is created for this item.
                                                if (mMusicLoadingListener != null) {
                                                    mMusicLoadingListener = null;
                                                }
                                                musicDownLoadingViews();
                                                mMusicLoadingListener = new MVUDownloadListener() {
                                                    @Override
                                                    public void onDownloadProgress(@IntRange(from = 0, to = 100) int progress) {
                                                        // Download progress, from 0 to 100, is written
                                                        // straight into the ring around the record button.
                                                        mMusicDownloadLoading.setProgress(progress);
                                                    }

                                                    @Override
                                                    public void onDownloadResult(Result result, Object o) {
                                                    }
                                                };
                                                mPreviewSession.downloadMusic(musicInfo.getId(), mMusicLoadingListener);
                                            }
                                        }
                                        // These steps run for every handled selection: the
                                        // select-music hint fades out, the ring resets to 0, and
                                        // the icons are dimmed with their names hidden.
                                        hideSelectMusicAnimator();
                                        mMusicDownloadLoading.setProgress(0);
                                        changeMusicIconAlpha(MUSIC_ICON_HALF_TRANSPARENT);
                                    }
                                }
                            });
            mDisposable.add(listenerMusicSelect);
        }
    }

    /**
     * Walks the recycler children by child index, from 0 to the visible count minus 1. Each child
     * gets the alpha on its icons, and its name is hidden when the alpha is 125. The recommend
     * badge appears only on items tagged Boolean true and is hidden on the selected item.
     */
    private void changeMusicIconAlpha(int alpha) {
        if (mPreviewMusicRecycler != null) {
            int firstItemPosition = mGalleryLayoutManager.findFirstVisiblePosition();
            int visibleItemCount = mGalleryLayoutManager.findLastVisiblePos() - firstItemPosition + 1;
            for (int i = 0; i < visibleItemCount; i++) {
                View currentView = mPreviewMusicRecycler.getChildAt(i);
                if (currentView != null && mPreviewMusicRecycler.getChildViewHolder(currentView) != null) {
                    MusicAdapter.MusicViewHolder holder = (MusicAdapter.MusicViewHolder) mPreviewMusicRecycler.getChildViewHolder(currentView);
                    holder.icon.setImageAlpha(alpha);
                    holder.recommendIcon.setImageAlpha(alpha);
                    if (alpha == MUSIC_ICON_HALF_TRANSPARENT) {
                        holder.nameView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.nameView.setVisibility(View.VISIBLE);
                    }
                    if (mGalleryLayoutManager.getCurSelectedPosition() == mPreviewMusicRecycler.getChildLayoutPosition(currentView)) {
                        if (holder.recommendIcon.getTag() != null && ((Boolean) holder.recommendIcon.getTag())) {
                            holder.recommendIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (holder.recommendIcon.getTag() != null && ((Boolean) holder.recommendIcon.getTag())) {
                            holder.recommendIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * While the carousel scrolls, the record controls are hidden and only the select-music hint is
     * shown.
     */
    private void scorllingStateViews() {
        mLLMusicRockBottom.setVisibility(View.GONE);
        mImageRecordCenter.setVisibility(View.GONE);
        mTextDeleteRecord.setVisibility(View.GONE);
        mTextDoneRecord.setVisibility(View.GONE);
        mImageRecordRing.setVisibility(View.GONE);
        mImagePreviewSelectMusic.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the white base with the progress ring and hides every other control until the download
     * finishes.
     */
    private void musicDownLoadingViews() {
        mLLMusicRockBottom.setBackgroundResource(R.drawable.preview_shooting_base_white);
        mLLMusicRockBottom.setVisibility(View.VISIBLE);

        mMusicDownloadLoading.setVisibility(View.VISIBLE);

        mImageRecordCenter.setVisibility(View.GONE);
        mTextDeleteRecord.setVisibility(View.GONE);
        mTextDoneRecord.setVisibility(View.GONE);
        mImageRecordRing.setVisibility(View.GONE);
        mImagePreviewSelectMusic.setVisibility(View.GONE);
    }

    /**
     * This state is for a loaded music: the carousel is enabled, the ring is hidden, and the
     * record icon is fully opaque.
     */
    private void musicLoadedSuccessViews() {
        mPreviewMusicRecycler.setEnabled(true);
        mImagePreviewSelectMusic.setVisibility(View.GONE);
        mLLMusicRockBottom.setBackgroundResource(R.drawable.preview_shooting_base);
        mLLMusicRockBottom.setVisibility(View.VISIBLE);
        mMusicDownloadLoading.setVisibility(View.INVISIBLE);
        mImageRecordCenter.setImageResource(R.drawable.preview_shooting_icon);
        mImageRecordCenter.setAlpha(MUSIC_ICON_NO_TRANSPARENT);
        mImageRecordCenter.setVisibility(View.VISIBLE);
        mTextDeleteRecord.setVisibility(View.GONE);
        mTextDoneRecord.setVisibility(View.GONE);
    }

    /**
     * This state is for a failed load: the carousel is disabled, and the record icon is dimmed to
     * 125 so it reads as unusable.
     */
    private void musicLoadedFailedViews() {
        mPreviewMusicRecycler.setEnabled(false);
        mImagePreviewSelectMusic.setVisibility(View.GONE);
        mLLMusicRockBottom.setBackgroundResource(R.drawable.preview_shooting_base);
        mLLMusicRockBottom.setVisibility(View.VISIBLE);
        mMusicDownloadLoading.setVisibility(View.GONE);
        mImageRecordCenter.setImageResource(R.drawable.preview_shooting_icon);
        mImageRecordCenter.setAlpha(MUSIC_ICON_HALF_TRANSPARENT);
        mImageRecordCenter.setVisibility(View.VISIBLE);
        mTextDeleteRecord.setVisibility(View.GONE);
        mTextDoneRecord.setVisibility(View.GONE);
    }

    /**
     * Plays the fade-out animation resource on the select-music hint.
     */
    private void hideSelectMusicAnimator() {
        Animation fadeAnimatorIn = AnimationUtils.loadAnimation(mContext, R.anim.fadeout);
        mImagePreviewSelectMusic.startAnimation(fadeAnimatorIn);
    }

    /**
     * The ring shown around the button during long-press recording. stopShowViews clears its
     * animation and hides it again.
     */
    private void longPressRecordAnmation() {
        mImageRecordRing.setVisibility(View.VISIBLE);
        Animator longPressRingAnimator = AnimatorInflater.loadAnimator(mContext, R.animator.long_press_ring_animator);
        longPressRingAnimator.setTarget(mImageRecordRing);
        longPressRingAnimator.start();
    }

    /**
     * Turning off carousel scrolling keeps the music from changing while a segment is being
     * recorded.
     */
    private void startRecordHideViews() {
        mGalleryLayoutManager.setScrollEnable(false);
        mLLMusicRockBottom.setVisibility(View.GONE);
        mPreviewMusicRecycler.setVisibility(View.GONE);
        mImageRecordCenter.setVisibility(View.GONE);
        mTextOpenAlbum.setVisibility(View.GONE);
        mTextDeleteRecord.setVisibility(View.GONE);
        mTextDoneRecord.setVisibility(View.GONE);
    }

    /**
     * Stopped state after a segment: the button gets its stopped background and Delete appears,
     * while the carousel and album entry stay hidden until resetViews. With checkShowDone false,
     * Done is left as it was.
     */
    private void stopShowViews(int recordTime, boolean checkShowDone) {
        mImageRecordRing.clearAnimation();
        mImageRecordRing.setVisibility(View.GONE);
        mLLMusicRockBottom.setVisibility(View.VISIBLE);
        mLLMusicRockBottom.setBackgroundResource(R.drawable.preview_shooting_btn);
        mImageRecordCenter.setVisibility(View.GONE);
        mTextDeleteRecord.setVisibility(View.VISIBLE);
        mPreviewMusicRecycler.setVisibility(View.GONE);
        mTextOpenAlbum.setVisibility(View.GONE);

        if (checkShowDone) {
            showOrHideDone(recordTime, true);
        }
    }

    /**
     * When isLongPress is true, Done depends only on whether the session counts recordTime as long
     * enough. When it is false, Done is also kept hidden while a long-press recording is running.
     */
    private void showOrHideDone(int recordTime, boolean isLongPress) {
        if (isLongPress) {
            if (mPreviewSession.isRecordTimeEnough(recordTime)) {
                mTextDoneRecord.setVisibility(View.VISIBLE);
            } else {
                mTextDoneRecord.setVisibility(View.GONE);
            }
        } else {
            if (mPreviewSession.isRecordTimeEnough(recordTime) && !mFlagLongPress) {
                mTextDoneRecord.setVisibility(View.VISIBLE);
            } else {
                mTextDoneRecord.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the bar to its idle layout with scrolling enabled. oneMusicMode then hides the album
     * entry again if the session is in one-music mode.
     */
    public void resetViews() {
        mGalleryLayoutManager.setScrollEnable(true);
        mLLMusicRockBottom.setVisibility(View.VISIBLE);
        mLLMusicRockBottom.setBackgroundResource(R.drawable.preview_shooting_base);
        mPreviewMusicRecycler.setVisibility(View.VISIBLE);
        mTextOpenAlbum.setVisibility(View.VISIBLE);

        mImageRecordCenter.setVisibility(View.VISIBLE);
        mImageRecordCenter.setImageResource(R.drawable.preview_shooting_icon);
        mImageRecordRing.setVisibility(View.GONE);

        mMusicRefresh.setVisibility(View.GONE);
        mTextDeleteRecord.setVisibility(View.GONE);
        mTextDoneRecord.setVisibility(View.GONE);

        oneMusicMode();
    }

    /**
     * Opens the gallery for picking a single video, without the camera option and with four items
     * per row. The result goes to the fragment's result callback. Nothing happens until
     * setPreviewSession has supplied the fragment.
     */
    private void goToImportVideo() {
        if (mPreviewFragment != null) {
            PictureSelector.create(mPreviewFragment)
                    .openGallery(PictureMimeType.ofVideo())
                    .selectionMode(1)
                    .isCamera(false)
                    .imageSpanCount(SLECT_VIDEO_ITEM_NUM)
                    .maxSelectNum(SLECTED_NUM)
                    .forResult(188);

            EventTracker.reportImportAction();
        }
    }

    /**
     * Music playback is paused before any recording starts. A tap start (needCount) shows a
     * countdown and begins recording only when it finishes. The host gets onStartRecord at once
     * but onRemoveOneSegmentReset only after the countdown. A long-press start records immediately
     * and notifies both.
     */
    private void startRecord(boolean needCount) {
        if (mPreviewSession.isMusicPlaying()) {
            mPreviewSession.pauseMusic();
        }
        if (needCount) {
            mRecordCountDialog = new CountDownDialog(mContext, R.style.dialogstyle);
            mRecordCountDialog.setCountDownListener(new CountDownDialog.CountDownListener() {
                @Override
                public void onCountDownFinish() {
                    mPreviewSession.startRecord(PreviewBottomRecordLayout.this,
                            PreviewBottomRecordLayout.this);
                    if (mRecordBottomListener != null) {
                        mRecordBottomListener.onRemoveOneSegmentReset();
                    }
                }
            });
            mRecordCountDialog.show();
            if (mRecordBottomListener != null) {
                mRecordBottomListener.onStartRecord(RECORD_STYLE_CLICK);
            }
        } else {
            mPreviewSession.startRecord(this, this);
            if (mRecordBottomListener != null) {
                mRecordBottomListener.onRemoveOneSegmentReset();
                mRecordBottomListener.onStartRecord(RECORD_STYLE_LONG_PRESS);
            }
        }
    }

    /**
     * Builds the rows handed to the host with onMusicLrcAndDuration. A MusicRecordInfo with lyrics
     * gives one row per lyric line with its time. Without lyrics it gives a single row with the
     * music name at time 0. Any other item gives a single row with the original-sound string.
     */
    private List<LrcRow> turnToMusicLrcRow() {
        List<LrcRow> lrcRows = new ArrayList<>();
        MusicItem musicInfo = mPreviewSession.getCurMusicInfo();
        if (musicInfo instanceof MusicRecordInfo) {
            MVUMusicLyricInfo[] lryicInfos = ((MusicRecordInfo) musicInfo).getLyricInfos();
            if (lryicInfos != null) {
                for (MVUMusicLyricInfo lyricInfo : lryicInfos) {
                    long lyricTime = lyricInfo.getTimeMS();
                    String lyricTxt = lyricInfo.getLyricText();
                    lrcRows.add(new LrcRow("", lyricTime, lyricTxt));
                }
            } else {
                lrcRows.add(new LrcRow("", 0,
                        musicInfo.getName()));
            }
        } else {
            lrcRows.add(new LrcRow("", 0,
                    getResources().getString(R.string.preview_original_record)));
        }
        return lrcRows;
    }

    @Override
    public void onScorllState(int stateNum) {
        // State 0 dims the icons and disables the button. Any other state pauses the music and
        // shows the scrolling layout with opaque icons. State 1 also drops a pending smooth-scroll
        // target, so the selections that follow are handled again.
        if (stateNum == 0) {
            changeMusicIconAlpha(MUSIC_ICON_HALF_TRANSPARENT);
            mImageRecordCenter.setEnabled(false);
        } else {
            if (mPreviewSession != null && mPreviewSession.isMusicPlaying()) {
                mPreviewSession.pauseMusic();
            }
            if (stateNum == 1) {
                mSmoothMusicInfo = null;
            }
            scorllingStateViews();
            mImageRecordCenter.setEnabled(true);
            changeMusicIconAlpha(MUSIC_ICON_NO_TRANSPARENT);
        }
    }

    public void setOnRecordBottomListener(onRecordBottomListener onRecordBottomListener) {
        this.mRecordBottomListener = onRecordBottomListener;
    }

    /**
     * The debounced selection handler and most click handlers use mPreviewSession without a null
     * check, so this must run before the user can interact.
     */
    public void setPreviewSession(PreviewSession previewSession, Fragment previewFragment) {
        //保证mPreviewSession取得后才设置一次性模式
        this.mPreviewSession = previewSession;
        this.mPreviewFragment = previewFragment;
        oneMusicMode();
    }

    private void oneMusicMode() {
        if (mPreviewSession != null) {
            if (mPreviewSession.isOneMusicMode()) {
                mTextOpenAlbum.setVisibility(View.GONE);
            } else {
                mTextOpenAlbum.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The stored list is the caller's own list object, reversed in place. Indexes used in this
     * class refer to the reversed order.
     */
    public void setMusicData(List<MusicItem> musicInfoList) {
        this.mMusicList = musicInfoList;
        Collections.reverse(mMusicList);
        mMusicAdapter.setItems(mMusicList);
    }

    /**
     * On success, the session's current music is looked up by id. On the first load the layout
     * manager is attached at that index (or with no start index for a single item). Later loads
     * smooth-scroll there, with mSmoothMusicInfo set so intermediate selections are ignored.
     * mMusicList must already be set, because its size is read before the null check.
     */
    public void setLoadMusicCompalte(PreviewSession.SwitchResult switchResult) {
        if (switchResult.equals(PreviewSession.SwitchResult.Success)) {
            musicLoadedSuccessViews();
            //定位到当前音乐所在位置
            MusicItem musicInfo = mPreviewSession.getCurMusicInfo();
            int movieSize = mMusicList.size();
            int index = -1;
            for (int i = DEFAULT_NUM; i < movieSize; i++) {
                MusicItem movieItem = mMusicList.get(i);
                String id1 = musicInfo.getId();
                String id2 = movieItem.getId();
                if (id1.equals(id2)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                if (mMusicList != null && mFirstLoadData) {
                    if (mMusicList.size() > 1) {
                        mGalleryLayoutManager.attach(mPreviewMusicRecycler, index);
                    } else {
                        mGalleryLayoutManager.attach(mPreviewMusicRecycler);
                    }
                } else {
                    if (mGalleryLayoutManager.getCurSelectedPosition() != index) {
                        mSmoothMusicInfo = musicInfo;
                        mPreviewMusicRecycler.smoothScrollToPosition(index);
                    }
                }
            }
            if (mRecordBottomListener != null) {
                int movieDuration = mPreviewSession.getCurMusicInfo().getDuration();
                // On the first load of a multi-item list, the method clears the flag and returns
                // without notifying the host or enabling the controls. Example: with three items,
                // the first call only attaches the carousel, and the next successful call sends
                // the lyrics and duration.
                if (mFirstLoadData && (mMusicList.size() != 1)) {
                    mFirstLoadData = false;
                    return;
                }
                mRecordBottomListener.onMusicLrcAndDuration(turnToMusicLrcRow(), movieDuration, mMusicIndex);
                mRecordBottomListener.onSwitchMusic(true);
                hideRefreshAndEnableFunction();
            }
        } else {
            // On failure, the host is told the switch failed and the controls are disabled behind
            // the refresh button. Failed and NetworkInvalid each also show their own toast.
            if (mRecordBottomListener != null) {
                mRecordBottomListener.onSwitchMusic(false);
            }
            showRefreshAndUnableFunction();
            musicLoadedFailedViews();
            if (switchResult.equals(PreviewSession.SwitchResult.Failed)) {
                ToastHelper.getInstance().showToast(
                        mContext,
                        getResources().getString(R.string.preview_music_loadfailed)
                );
            } else if (switchResult.equals(PreviewSession.SwitchResult.NetworkInvalid)) {
                ToastHelper.getInstance().showToast(
                        mContext,
                        getResources().getString(R.string.preview_network_error)
                );
            }
        }
    }

    public void showRefreshAndUnableFunction() {
        mMusicRefresh.setVisibility(View.VISIBLE);
        unableBottomVeiws();
    }

    /**
     * Clearing mRecyclerItemable here also stops onItemTouch from feeding carousel touches into
     * the gesture detector.
     */
    public void unableBottomVeiws() {
        mLLMusicRockBottom.setEnabled(false);
        mPreviewMusicRecycler.setEnabled(false);
        mImageRecordCenter.setEnabled(false);
        mTextDeleteRecord.setEnabled(false);
        mTextDoneRecord.setEnabled(false);
        mRecyclerItemable = false;
    }

    public void hideRefreshAndEnableFunction() {
        mMusicRefresh.setVisibility(View.GONE);
        mLLMusicRockBottom.setEnabled(true);
        mPreviewMusicRecycler.setEnabled(true);
        mImageRecordCenter.setEnabled(true);
        mTextDeleteRecord.setEnabled(true);
        mTextDoneRecord.setEnabled(true);
        mRecyclerItemable = true;
    }

    /**
     * Restores the stopped state for an existing recording. movieIndex must be a valid index into
     * the reversed list, and Done is re-evaluated against recordTime.
     */
    public void recoverContinueRecordUI(int movieIndex, int recordTime) {
        mClickMusic = mMusicList.get(movieIndex);
        stopShowViews(recordTime, true);
    }

    @Override
    public void onItemTouch(int position, MotionEvent event) {
        // Every event of an item touch records which item was touched. An up event ends a running
        // recording. Move events are not passed to the detector, so movement alone does not cancel
        // its tap or long-press detection.
        if (mRecyclerItemable) {
            mClickMusic = mMusicList.get(position);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mPreviewSession != null && mPreviewSession.isRecording()) {
                    mPreviewSession.stopRecord();
                    stopShowViews(DEFAULT_NUM, false);
                    mFlagLongPress = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return;
            }
            mRecordCameraGesture.onTouchEvent(event);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first. On release, recording is stopped only when a
        // long-press recording is running. A tap-started recording is stopped by the next tap
        // instead. Returning false leaves the event for other handlers.
        if (v.getId() == R.id.ll_preview_music_center_rock_bottom) {
            mRecordCameraGesture.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!mFlagLongPress) {
                    return false;
                }
                if (mPreviewSession != null && mPreviewSession.isRecording()) {
                    mPreviewSession.stopRecord();
                    mFlagLongPress = false;
                    stopShowViews(DEFAULT_NUM, false);
                }
            }
        }
        return false;
    }

    /**
     * 录制界面手势机中的点击录制及长按录制
     */
    private GestureDetector.OnGestureListener mCameraGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Example: taps at 1000 ms and 1150 ms are 150 ms apart, so the second is rejected.
            // Because the timestamp is also updated on rejection, a further tap at 1300 ms is
            // rejected too.
            long recordStartOrStopClickCurrentTime = System.currentTimeMillis();
            if (mPreviewSession == null || mMusicList == null ||
                    mMusicList.size() == DEFAULT_NUM ||
                    recordStartOrStopClickCurrentTime - mRecordStartOrStopClickLastTime < 200) {
                mRecordStartOrStopClickLastTime = recordStartOrStopClickCurrentTime;
                return false;
            }
            mRecordStartOrStopClickLastTime = recordStartOrStopClickCurrentTime;

            // When the touched item isn't the session's current music, the tap only scrolls the
            // carousel to it. The selection handler then switches the music, and no recording
            // starts.
            if (mClickMusic != null && !mPreviewSession.getCurMusicInfo().getId().equals(mClickMusic.getId())) {
                int size = mMusicList.size();
                for (int i = DEFAULT_NUM; i < size; i++) {
                    MusicItem movieItem = mMusicList.get(i);
                    String id1 = mClickMusic.getId();
                    String id2 = movieItem.getId();
                    if (id1.equals(id2)) {
                        mPreviewMusicRecycler.smoothScrollToPosition(i);
                        break;
                    }
                }
                return false;
            } else {
                // Otherwise the tap toggles recording: it stops a running recording, or starts a
                // counted one when the session allows it.
                if (mPreviewSession.isRecording()) {
                    mPreviewSession.stopRecord();
                } else {
                    if (mPreviewSession.canStartRecord()) {
                        startRecordHideViews();
                        startRecord(true);
                        // The bottom part is shown again right after being hidden, this time as
                        // the stop button for the tap recording.
                        mLLMusicRockBottom.setVisibility(View.VISIBLE);
                        mLLMusicRockBottom.setBackgroundResource(R.drawable.preview_stop_btn);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            if (mPreviewSession == null || mMusicList == null ||
                    mMusicList.size() == DEFAULT_NUM ||
                    !mPreviewSession.canStartRecord()) {
                return;
            }

            // A single-item list may report no selected position (-1). Index 0 is used in that
            // case so the lookup below stays in range.
            int index = mGalleryLayoutManager.getCurSelectedPosition();
            if (mMusicList.size() == 1 && index == -1) {
                index = 0;
            }
            MusicItem musicInfo = mMusicList.get(index);
            MusicItem sessionInfo = mPreviewSession.getCurMusicInfo();
            // If either the centered item or the last touched item differs from the session's
            // music, the long press only scrolls to the touched item, or to the session's music
            // when nothing was touched.
            if (!musicInfo.getId().equals(sessionInfo.getId())
                    || (mClickMusic != null && !mClickMusic.getId().equals(sessionInfo.getId()))) {
                int size = mMusicList.size();
                for (int i = DEFAULT_NUM; i < size; i++) {
                    MusicItem movieItem = mMusicList.get(i);
                    String id1 = mClickMusic == null ? sessionInfo.getId() : mClickMusic.getId();
                    String id2 = movieItem.getId();
                    if (id1.equals(id2)) {
                        mPreviewMusicRecycler.smoothScrollToPosition(i);
                        break;
                    }
                }
            } else {
                startRecordHideViews();
                longPressRecordAnmation();
                startRecord(false);
                // This flag makes the next touch-up on the button or an item stop this recording.
                mFlagLongPress = true;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    @Override
    public void onAudioPlayStopped(boolean finishedByEnd) {

    }

    @Override
    public void onAudioPlayProgress(int currPlayPos, int currBeatIndex, int currLyricIndex, @IntRange(from = 0, to = 100) int tempoAdjustedProgress) {
        // Every playback tick is forwarded to the host. While recording, Done is re-evaluated with
        // the play position until it becomes visible, and after that it is left visible.
        if (mRecordBottomListener != null) {
            mRecordBottomListener.onRecordProgress(currPlayPos,
                    currBeatIndex, currLyricIndex);
        }

        if (mPreviewSession != null && mPreviewSession.isRecording()) {
            if (mTextDoneRecord.getVisibility() != View.VISIBLE) {
                showOrHideDone(currPlayPos, true);
            }
        }
    }

    @Override
    public void onVideoRecordEnd(VideoRecordResult videoRecordResult, MVERecordVideoInfo mveRecordVideoInfo, int i) {
        // getNextRecordStartTimeMS is the total recorded length so far. It serves as the progress
        // for the stopped state and the host.
        mVideoTime = mveRecordVideoInfo.getNextRecordStartTimeMS();
        final int progress = mveRecordVideoInfo.getNextRecordStartTimeMS();
        if (videoRecordResult.equals(VideoRecordResult.DurationTooShort)) {
            // A segment that was too short leaves no trace. With no earlier segments the whole bar
            // resets; otherwise the stopped state is shown for the existing segments.
            if (mveRecordVideoInfo.getVideoSegmentCount() == 0) {
                resetViews();
                if (mRecordBottomListener != null) {
                    mRecordBottomListener.onResetUI();
                }
            } else {
                stopShowViews(progress, true);
                if (mRecordBottomListener != null) {
                    mRecordBottomListener.onStopRecord(progress);
                }
            }
        } else if (videoRecordResult.equals(VideoRecordResult.Stopped)) {
            stopShowViews(progress, true);
            if (mRecordBottomListener != null) {
                mRecordBottomListener.onStopRecord(progress);
            }
            if (mPreviewSession != null) {
                mPreviewSession.handleRecordStopped();
            }
            // This completes a Done press made during recording: the host moves on only after the
            // session has handled the stop.
            if (mRecordingClickDone && mRecordBottomListener != null) {
                mRecordingClickDone = false;
                mRecordBottomListener.onNextActivity();
            }
        } else if (videoRecordResult.equals(VideoRecordResult.ReachEnd)) {
            // new Handler() binds to the calling thread's Looper, so the stopped state, the move
            // to the next screen and the report run as a later message on that thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    stopShowViews(progress, true);
                    if (mRecordBottomListener != null) {
                        mRecordBottomListener.onStopRecord(progress);
                        mRecordBottomListener.onNextActivity();
                        EditEventReporter.reportRecordDone(mPreviewSession, mVideoTime, "");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_preview_record_delete) {
            if (mRecordBottomListener != null) {
                mRecordBottomListener.onRemoveOneSegment();
            }
            // After the host removes a segment, Done is re-checked against the session's remaining
            // length, using the tap-path rule.
            showOrHideDone(mPreviewSession.getRecordVideoInfo().getNextRecordStartTimeMS(), false);
        } else if (id == R.id.txt_preview_title_next) {
            // While recording, Done only stops the recording. The move to the next screen happens
            // in the Stopped callback through mRecordingClickDone.
            if (mPreviewSession.isRecording()) {
                mRecordingClickDone = true;
                mPreviewSession.stopRecord();
            } else if (mRecordBottomListener != null) {
                mRecordBottomListener.onNextActivity();
            }
            EditEventReporter.reportRecordDone(mPreviewSession, mVideoTime, "");
        } else if (id == R.id.iv_preview_refresh_music_load) {
            mMusicRefresh.setVisibility(GONE);

            // Refresh requests the music list again when none was ever loaded, and otherwise
            // retries switching to the session's current music.
            if (mMusicList == null || mMusicList.size() == 0) {
                mPreviewSession.requestInfo(PreviewSession.InfoType.RecMusicList);

            } else {
                MusicItem info = mPreviewSession.getCurMusicInfo();
                mPreviewSession.switchMusic(info);
            }
        }
    }

    public void onPause() {
        // Only a countdown still on screen is handled: recording hasn't begun, so the timer is
        // cancelled and the too-short result is replayed to roll the views back.
        if (mRecordCountDialog != null && mRecordCountDialog.isShowing()) {
            mRecordCountDialog.cancelTimer();
            mRecordCountDialog.dismiss();
            onVideoRecordEnd(MVEVideoRecordListener.VideoRecordResult.DurationTooShort, mPreviewSession.getRecordVideoInfo(), mPreviewSession.getRecordStatus());
        }
    }

    public void onResume() {
        // An empty adapter means the list never arrived here. It is refilled from the session
        // (which reverses that list) and treated as a successful first load. Otherwise the current
        // music is switched again so previewing resumes with it.
        if (mMusicAdapter.getItemCount() == 0) {
            if (mPreviewSession.getMusicList() != null && mPreviewSession.getMusicList().size() > 0) {
                setMusicData(mPreviewSession.getMusicList());
                mFirstLoadData = true;
                setLoadMusicCompalte(PreviewSession.SwitchResult.Success);
            }
        } else {
            if (mPreviewSession != null && mPreviewSession.isPreviewing()) {
                mPreviewSession.switchMusic(mPreviewSession.getCurMusicInfo());
            }
        }
    }

    /**
     * Disposing ends the debounced selection subscription. No code in this class subscribes again,
     * so carousel selections are no longer handled afterwards.
     */
    public void uninit() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public interface onRecordBottomListener {
        /**
         * style is RECORD_STYLE_CLICK or RECORD_STYLE_LONG_PRESS.
         */
        void onStartRecord(int style);

        void onRecordProgress(int recordTime, int currBeatIndex, int currLyricIndex);

        void onStopRecord(int recordTime);

        void onResetUI();

        void onRemoveOneSegment();

        /**
         * Called when recording actually begins: after the countdown for a tap start, or at once
         * for a long press.
         */
        void onRemoveOneSegmentReset();

        void onNextActivity();

        /**
         * musicIndex is the last handled carousel position, counted in the reversed list order.
         */
        void onMusicLrcAndDuration(List<LrcRow> lrcRows, int musicDuration, int musicIndex);

        void onSwitchMusic(boolean isSwitchSuccess);
    }
}
