/*
 * Drives the top bar of the preview screen: back and close buttons, a segmented recording
 * ProgressbarView sized to the screen width, the music name and a lyric view. Callers move it
 * through recording states. startRecordUI hides both buttons, stopRecordUI pauses the bar and
 * shows back, and resetViews returns to idle with only close visible. Progress segments are set,
 * removed, cleared or restored by passing calls through to the bar. Lyrics are loaded with
 * initLrcData and then followed with seekLrcToTime.
 */
package com.lorleria.mvpowerui.view.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.common.DisplayUtils;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.view.ProgressbarView;
import com.lorleria.mvpowerui.view.lrcview.impl.LrcRow;
import com.lorleria.mvpowerui.view.lrcview.impl.LrcView;
import com.lorleria.mvpowerui.view.videoselect.lib.tools.ScreenUtils;

import java.util.List;

public class PreviewTopLayout extends RelativeLayout {

    /**
     * Lyric text size and line spacing, in sp; initLrcData converts them to pixels.
     */
    private static final int LRC_HIGH_TEXT_SIZE = 17;
    private static final int LRC_SPACE_SIZE = 7;
    /**
     * The lyric row count must be above this for the lyrics to show.
     */
    private static final int DEFAULT_NUM = 0;
    private Context mContext;
    private TextView mTxtPreviewMusicName;
    private ProgressbarView mRecordProgress;
    private View mCloseBtn;
    private View mBackBtn;
    private LrcView mPreViewLrc;
    /**
     * Set by showAudioAndLrc and hideAudioAndLrc to match the lyric view's visibility.
     */
    private Boolean mIsNormalMusic = true;
    private LinearLayout mLLTenSecondLable;

    public PreviewTopLayout(Context context) {
        super(context);
        setContentView(context);
    }

    public PreviewTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public PreviewTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(context);
    }

    private void setContentView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_preview_top_layout, this);
        initViews(context);
    }

    private void initViews(Context context) {
        mBackBtn = findViewById(R.id.back_btn);
        mCloseBtn = findViewById(R.id.close_btn);
        mRecordProgress = (ProgressbarView) findViewById(R.id.pv_preview_top_surfaceview_record);
        mLLTenSecondLable = (LinearLayout) findViewById(R.id.ll_preview_top_ten_second_layout);
        mTxtPreviewMusicName = (TextView) findViewById(R.id.lv_preview_top_musicname);
        mPreViewLrc = (LrcView) findViewById(R.id.lv_preview_top_lrcview);

        // The bar is given the full screen width to draw across.
        mRecordProgress.setMwidth(ScreenUtils.getScreenWidth(context));
    }

    public void setOnTouchEvent(MotionEvent motionEvent) {
        // Touches are forwarded so the lyric view can react to them; a null event is dropped.
        if (motionEvent != null)
            mPreViewLrc.onTouchEvent(motionEvent);
    }

    public void previewMusicPlayUI() {
    }

    public void previewMusicStopUI() {

    }

    public void startRecordUI() {
        // While recording, only the progress bar is visible; both buttons go INVISIBLE, so they
        // keep their space in the layout.
        mRecordProgress.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.INVISIBLE);
        mBackBtn.setVisibility(View.INVISIBLE);
    }

    public void resetViews() {
        // Idle state: an empty, hidden bar with only the close button shown.
        mRecordProgress.setProgress(0);
        mRecordProgress.setVisibility(View.INVISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.INVISIBLE);
    }

    public Boolean recordProgressIsShow() {
        if (mRecordProgress.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void showPlayBtn(Boolean isOn) {
    }

    public void showBackBtn() {
        mBackBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.GONE);
    }

    public void setMusicOnClickListener(OnClickListener listener) {

    }

    public void setCloseClickListener(OnClickListener listener) {
        mCloseBtn.setOnClickListener(listener);
    }

    public void setBackClickListener(OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void setAutoPauseProgress(int progress) {
        mRecordProgress.setAutoPausePosition(progress);
    }

    public void setRecordProgress(int progress) {
        mRecordProgress.setProgress(progress);

    }

    public void removeRecordProgress() {
        // The value returned by removeProgress becomes the bar's current progress.
        int progress = mRecordProgress.removeProgress();
        mRecordProgress.setProgress(progress);
    }

    public void setRecordProgressMax(int max) {
        // A new maximum restarts progress at zero.
        mRecordProgress.setMax(max);
        mRecordProgress.setProgress(0);
    }

    public void clearRecordProgress() {
        // The count is read once, so the loop removes that many segments even as the bar's own
        // count falls with each removal.
        int coun = mRecordProgress.getAllProgressCount();
        for (int i = 0; i < coun; i++) {
            mRecordProgress.removeProgress();
        }
        mRecordProgress.setProgress(0);
    }

    public void recoverRecordProgress(List<Integer> progresses) {
        // Restoring segments also reveals the bar and the lyrics.
        mRecordProgress.setAllProgress(progresses);
        mRecordProgress.setVisibility(VISIBLE);
        mPreViewLrc.setVisibility(VISIBLE);
    }

    public void setRecordProgressLastFlag() {
        mRecordProgress.setbLastColor(true);
    }

    public void setRecordProgressLastFlagFalse() {
        mRecordProgress.setbLastColor(false);
    }

    public void stopRecordUI(int progress) {
        // The final progress is set before the count is paused; the back button then replaces
        // close.
        mRecordProgress.setProgress(progress);
        mRecordProgress.onCountPause();
        mCloseBtn.setVisibility(View.INVISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
    }

    public void setRecordProgressDelAll(ProgressbarView.OnDelProgressListener delAllListener) {
        mRecordProgress.setDelAllListener(delAllListener);
    }

    public void showAudioAndLrc() {
        mIsNormalMusic = true;
        mPreViewLrc.setVisibility(VISIBLE);
    }

    public void hideAudioAndLrc() {
        mIsNormalMusic = false;
        mPreViewLrc.setVisibility(GONE);
    }

    //音频相关
    public void initLrcData(List<LrcRow> rows, String musicName) {
        // Null rows change nothing, not even the music name. An empty name falls back to the
        // original-recording string. Sizes pass through spToPx, so 17 sp and 7 sp scale with the
        // display's font scale. The lyric view is shown only when there is at least one row.
        if (rows != null) {
            String strMusicNamge = "";
            if (TextUtils.isEmpty(musicName)) {
                strMusicNamge = getResources().getString(R.string.preview_original_record);
            } else {
                strMusicNamge = musicName;
            }
            mTxtPreviewMusicName.setText(strMusicNamge);
            mPreViewLrc.setLrcTextSize(DisplayUtils.spToPx(mContext, LRC_HIGH_TEXT_SIZE));
            mPreViewLrc.setTextLineSpace(DisplayUtils.spToPx(mContext, LRC_SPACE_SIZE));
            mPreViewLrc.setLrc(rows);
            if (rows.size() > DEFAULT_NUM) {
                mPreViewLrc.setVisibility(View.VISIBLE);
            } else {
                mPreViewLrc.setVisibility(View.GONE);
            }
            invalidate();
        }
    }

    public void seekLrcToTime(long time) {
        mPreViewLrc.seekLrcToTime(time);
    }
}
