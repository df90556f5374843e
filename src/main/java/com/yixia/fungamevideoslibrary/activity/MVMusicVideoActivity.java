/*
 * Plays one video passed in the intent, after the external-storage write permission is held, and
 * keeps a seek bar and two time labels in step with playback. Playback starts from initData when
 * the permission is already granted, or from onRequestPermissionsResult once the user grants it.
 * Progress runs through progressHandler as a message with what 1, arg1 the duration and arg2 the
 * position, re-posted every 500 ms while the view plays. Each place that restarts updates clears
 * pending messages first. onPause saves the position for onRestart to restore, and the camera
 * button hands mvId to UpLoadContainFragment and opens a preview activity by class name.
 */
package com.yixia.fungamevideoslibrary.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.toast.ToastUtil;
import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.fragment.UpLoadContainFragment;
import com.yixia.fungamevideoslibrary.util.RoundOutlineProvider;
import com.yixia.fungamevideoslibrary.util.TimeFormatter;
import com.yixia.fungamevideoslibrary.view.TextureVideoView;
import com.yixia.muserecord.sensear.SenseArHelper;
import com.yixia.zprogresshud.ProgressHud;
import com.valvivio.sensetime.SenseApi;

import tv.garvoza.base.base.AppBaseActivity;

public class MVMusicVideoActivity extends AppBaseActivity {
    private TextureVideoView videoView;
    private SeekBar seekBar;
    private ImageView pauseImage;
    private TextView startTimeLabel;
    private TextView endTimeLabel;

    private ProgressHud loadingDialog ;

    private String videoUrl;

    /**
     * Offset in milliseconds from the "start_time" extra (default 0); it is applied only when
     * greater than zero.
     */
    private int startPosition;

    /**
     * Written in onPause and read back in onRestart, so returning to the screen resumes where the
     * user left.
     */
    private int playbackPosition;

    /**
     * Read from the "mvid" int extra with default 0, and copied to UpLoadContainFragment.mvvId
     * before the preview opens.
     */
    private int mvId;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, which
     * is the thread that may touch the labels and seek bar below.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 and arg2 were captured when the message was posted, so the labels can
                    // trail real playback by up to 500 ms.
                    int totalTime = msg.arg1;
                    int currentTime = msg.arg2;
                    startTimeLabel.setText(TimeFormatter.formatDuration(currentTime));
                    endTimeLabel.setText(TimeFormatter.formatDuration(totalTime));
                    // The max is the duration in milliseconds, so progress values and seekTo share
                    // units; for example, duration 60000 at position 12000 fills 20% of the bar.
                    seekBar.setMax(totalTime);
                    // setProgress calls seekBarListener.onProgressChanged with fromUser false
                    // whenever the value changes, which clears pending messages and posts its own
                    // update.
                    seekBar.setProgress(currentTime);

                    // keep refreshing the progress while the video plays
                    Message message = Message.obtain();
                    message.arg1 = videoView.getDuration();
                    message.arg2 = videoView.getCurrentPosition();
                    message.what = 1;
                    // The chain stops once playback stops, and resumes only when togglePlayPause,
                    // onRestart, onPrepared or the seek bar posts again.
                    if (videoView.isPlaying()) {
                        progressHandler.sendMessageDelayed(message, 500);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_mv_music_video;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        // When the permission is already held, playback starts here at once. Otherwise it waits
        // for the permission callback.
        requestStoragePermission();
        return true;
    }

    @Override
    protected void findView() {
        videoView = (TextureVideoView) findViewById(R.id.vv_VideoView);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        pauseImage = (ImageView) findViewById(R.id.pause);
        startTimeLabel = (TextView) findViewById(R.id.start_time);
        endTimeLabel = (TextView) findViewById(R.id.end_time);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {

        // The loading dialog stays up until onPrepared dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressHud(context);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        mvId = getIntent().getIntExtra("mvid", 0);

        // Rounds the video corners with radius 16; setClipToOutline needs API 21, hence the
        // annotation.
        videoView.setOutlineProvider(new RoundOutlineProvider(16));
        videoView.setClipToOutline(true);

    }

    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        startPosition = getIntent().getIntExtra("start_time", 0);

        // An empty URL only shows a toast. Execution still falls through to start and the listener
        // setup below.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtil.show(context, "视频地址为空");
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
        if (!videoView.isPlaying()) {
            // Seeking before start makes playback begin at the requested offset.
            if (startPosition > 0) {
                videoView.seekTo(startPosition);
            }
            videoView.start();
        }
        // Once prepared, the first progress update is scheduled and the loading dialog is closed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                Message message = Message.obtain();
                message.arg1 = videoView.getDuration();
                message.arg2 = videoView.getCurrentPosition();
                message.what = 1;
                progressHandler.sendMessageDelayed(message, 500);

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the video rewinds to 0 and pauses, and the icon switches. Because
                // isPlaying is now false, the progress chain ends.
                videoView.seekTo(0);
                videoView.pause();
                pauseImage.setImageDrawable(getResources().getDrawable(R.drawable.mv_video_pause));
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pause) {
            togglePlayPause();
        }else if (view.getId() == R.id.camera_btn){
            // The preview is launched before this screen finishes, so the user lands on the
            // preview.
            openPreview();
            finish();
        }else if (view.getId() == R.id.back_im){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        playbackPosition = videoView.getCurrentPosition();
    }

    protected void togglePlayPause() {
        // Pausing posts nothing, so the progress chain stops at its next tick.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            pauseImage.setImageDrawable(getResources().getDrawable(R.drawable.mv_video_pause));
        } else {
            // Clearing message 1 before posting keeps a single update chain running.
            progressHandler.removeMessages(1);
            videoView.start();
            pauseImage.setImageDrawable(getResources().getDrawable(R.drawable.mv_video_restart));
            Message message = Message.obtain();
            message.arg1 = videoView.getDuration();
            message.arg2 = videoView.getCurrentPosition();
            message.what = 1;
            progressHandler.sendMessageDelayed(message, 500);
        }
    }

    @Override
    protected void onStop() {
        if (videoView != null) {
            // Pausing on stop leaves playbackPosition, saved in onPause, ready for onRestart.
            videoView.pause();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The old chain is dropped, playback restarts at the saved position, and a fresh progress
        // chain begins.
        progressHandler.removeMessages(1);
        pauseImage.setImageDrawable(getResources().getDrawable(R.drawable.mv_video_restart));
        videoView.start();
        videoView.seekTo(playbackPosition);

        Message message = Message.obtain();
        message.arg1 = videoView.getDuration();
        message.arg2 = videoView.getCurrentPosition();
        message.what = 1;
        progressHandler.sendMessageDelayed(message, 500);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a denial: a toast, then finish.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPlayback();
                } else {
                    ToastUtil.show(context, "拒绝将无法播放");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar setup is reapplied on every resume.
        initStatusBar();
    }

    private ImmersionBar immersionBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            // Releases the player when the activity is destroyed.
            videoView.release();
        }
        if(immersionBar != null) {
            immersionBar.destroy();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Pending updates are cleared and one is re-posted for any change. Only user drags
            // move the player; changes set by the handler just refresh the display.
            progressHandler.removeMessages(1);
            if (fromUser) {
                videoView.seekTo(progress);
            }
            Message message = Message.obtain();
            message.arg1 = videoView.getDuration();
            message.arg2 = videoView.getCurrentPosition();
            message.what = 1;
            progressHandler.sendMessageDelayed(message, 500);
        }
    };


    private void openPreview() {

        // The id is handed over through a static field rather than the intent.
        UpLoadContainFragment.mvvId = mvId ;

        // The sense SDK and its "SenseME.lic" license are prepared before the preview activity
        // starts.
        SenseApi.initSense(context.getApplicationContext(), null);

        SenseArHelper.prepareLicense(context, "SenseME.lic");

        // The target is resolved by class name at runtime. startActivity throws
        // ActivityNotFoundException if no such activity is installed.
        Intent intent = new Intent().setClassName(context, "com.lorleria.mvpowerui.activity.PreviewActivity");
        context.startActivity(intent);
    }

    /**
     * Makes the screen full screen with transparent bars and dark status icons, and hides the
     * navigation bar.
     */
    private void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(true);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.transparent);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);//隐藏导航栏
        immersionBar.init();
    }
}
