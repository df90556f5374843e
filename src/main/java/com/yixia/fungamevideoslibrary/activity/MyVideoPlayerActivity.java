/*
 * Plays a video from the "videoUrl" intent extra in a TextureVideoView once write-external-storage
 * permission is held, and lets the user pause, resume, seek and optionally delete it. Playback
 * starts in startPlayback, called either from initData or from onRequestPermissionsResult after
 * the user grants the request. Progress runs as a Handler loop: each message with what 1 carries
 * duration and position, updates the SeekBar and posts a new one 500 ms later while playing. The
 * lifecycle callbacks save the position in onPause, pause in onStop and resume from the saved
 * point in onRestart.
 */
package com.yixia.fungamevideoslibrary.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.toast.ToastUtil;
import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.request.MusicDeleteRequest;
import com.yixia.fungamevideoslibrary.view.TextureVideoView;
import com.yixia.zprogresshud.ProgressHud;

import java.util.ArrayList;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.util.ResUtil;

public class MyVideoPlayerActivity extends AppBaseActivity {
    private TextureVideoView videoView;
    private SeekBar seekBar;
    private ImageView pauseButton;
    private TextView deleteButton;
    private ProgressHud progressHud;
    /**
     * Playback position captured in onPause and sought to again in onRestart.
     */
    private int savedPosition;
    /**
     * Duration and position most recently applied to seekBar by progressHandler, copied from the
     * message arguments.
     */
    private int maxProgress;
    private int currentProgress;
    private String videoUrl;
    private Dialog deleteDialog;
    /**
     * Id passed to deleteVideo; it is 0 when the "mvid" extra is absent, and then the delete click
     * does nothing.
     */
    private long mvid;
    private int from;
    private ImmersionBar immersionBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_video_player;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        checkPermissionAndPlay();
        return true;
    }

    @Override
    protected void findView() {
        videoView = (TextureVideoView) findViewById(R.id.vv_VideoView);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        pauseButton = (ImageView) findViewById(R.id.pause);
        deleteButton = (TextView) findViewById(R.id.delete_video);

        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    protected void initView() {
        from = getIntent().getIntExtra("from", 0);
        mvid = getIntent().getLongExtra("mvid", 0);
        // A "from" extra of 1 hides the delete button; any other value, including the 0 default
        // when the extra is missing, shows it.
        if (from == 1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The HUD stays up until the player reports prepared, reports an error, or the URL turns
        // out empty; creating it only when null keeps a single instance.
        if (progressHud == null) {
            progressHud = new ProgressHud(context);
        }
        if (!progressHud.isShowing()) {
            progressHud.show();
        }
    }

    /**
     * 权限检查和播放决策
     */
    private void checkPermissionAndPlay() {
        // Playback is gated on external-storage write permission; request code 1 here must match
        // the case handled in onRequestPermissionsResult.
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
        } else {
            startPlayback();
        }
    }

    /**
     * 真正开始播放
     */
    private void startPlayback() {
        // Uses videoView and progressHud, so both must already be set when this runs; an empty or
        // missing URL only shows a toast and hides the HUD.
        videoUrl = getIntent().getStringExtra("videoUrl");
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtil.show(context, "视频地址为空");
            progressHud.dismiss();
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
        if (!videoView.isPlaying())
            videoView.start();
        // On prepare, the first progress tick is scheduled 500 ms out and the HUD is closed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // arg1 is the total duration and arg2 the current position, both read when the
                // message is built and applied 500 ms later, so a position of 12000 out of 60000
                // sampled here is what the bar shows half a second on.
                Message msg = Message.obtain();
                msg.arg1 = videoView.getDuration();
                msg.arg2 = videoView.getCurrentPosition();
                msg.what = 1;
                progressHandler.sendMessageDelayed(msg, 500);
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding and pausing leaves the video at its start with the pause icon shown,
                // so the next tap on R.id.all replays it from zero through togglePlayback.
                videoView.seekTo(0);
                videoView.pause();
                pauseButton.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled under the MediaPlayer listener
                // contract.
                progressHud.dismiss();
                ToastUtil.show(context, "视频地址无法播放");
                return true;
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Taps on R.id.all toggle playback; delete opens the confirmation dialog only when an mvid
        // was supplied.
        if (v.getId() == R.id.all) {
            togglePlayback();
        } else if (v.getId() == R.id.delete_video) {
            if (mvid != 0) {
                showDeleteDialog();
            }
        } else if (v.getId() == R.id.back_im) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here because onStop pauses the video and onRestart resumes from this value.
        savedPosition = videoView.getCurrentPosition();
    }

    protected void togglePlayback() {
        // Either pauses and shows the pause icon, or resumes playback and restarts the progress
        // loop.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            // Clearing pending what-1 messages first keeps only one tick chain alive after
            // resuming.
            progressHandler.removeMessages(1);
            pauseButton.setVisibility(View.GONE);
            videoView.start();
            Message msg = Message.obtain();
            msg.arg1 = videoView.getDuration();
            msg.arg2 = videoView.getCurrentPosition();
            msg.what = 1;
            progressHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Tick loop for seekBar: applies arg1 as max and arg2 as progress, then posts a fresh snapshot
     * 500 ms later only while the video is playing.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    maxProgress = msg.arg1;
                    currentProgress = msg.arg2;
                    seekBar.setMax(maxProgress);
                    // When the value changes, setProgress notifies seekListener with fromUser
                    // false, and that listener also clears pending ticks and posts its own.
                    seekBar.setProgress(currentProgress);
                    Message msg1 = Message.obtain();
                    msg1.arg1 = videoView.getDuration();
                    msg1.arg2 = videoView.getCurrentPosition();
                    msg1.what = 1;
                    if (videoView.isPlaying()) {
                        progressHandler.sendMessageDelayed(msg1, 500);
                    }
                    break;
            }
        }
    };

    /**
     * Sends a delete for mid; when the callback reports from_disk true, the activity returns
     * RESULT_OK to its caller and closes, otherwise it only shows an error toast.
     */
    private void deleteVideo(long mid) {
        new MusicDeleteRequest() {
            @Override
            public void onFinish(boolean from_disk, String result, Object cache) {
                handleResult(from_disk, result, (ArrayList<String>) cache);
            }

            public void handleResult(boolean from_disk, String result, ArrayList<String> list) {
                if (from_disk) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(context, "错误");
                }
            }
        }.deleteMusic(mid);
    }

    private void showDeleteDialog() {
        // The positive button calls deleteVideo with the current mvid; the negative button has no
        // listener and just closes the dialog.
        deleteDialog = new AlertDialog.Builder(context).setMessage(ResUtil.getString(R.string.MyA_delete_video))
                .setPositiveButton(ResUtil.getString(R.string.YXLOCALIZABLESTRING_68), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideo(mvid);
                    }
                }).setNegativeButton(ResUtil.getString(R.string.YXLOCALIZABLESTRING_10), null).create();
        deleteDialog.show();
    }

    @Override
    protected void onStop() {
        // Pauses on stop and shows the pause icon; onRestart undoes both.
        if (videoView != null) {
            videoView.pause();
            pauseButton.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes from the savedPosition captured in onPause by starting first, then seeking, and
        // restarts a single progress tick chain.
        progressHandler.removeMessages(1);
        pauseButton.setVisibility(View.GONE);
        videoView.start();
        videoView.seekTo(savedPosition);
        Message msg1 = Message.obtain();
        msg1.arg1 = videoView.getDuration();
        msg1.arg2 = videoView.getCurrentPosition();
        msg1.what = 1;
        progressHandler.sendMessageDelayed(msg1, 500);
    }

    /**
     * SEEKBAR的监听器
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Every change, from the user or from code, restarts the tick chain; only user drags call
        // seekTo, so progress values set by the handler do not feed back into seeking.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            progressHandler.removeMessages(1);
            if (fromUser) {
                videoView.seekTo(progress);
            }
            if (videoView != null) {
                Message msgg = Message.obtain();
                msgg.arg1 = videoView.getDuration();
                msgg.arg2 = videoView.getCurrentPosition();
                msgg.what = 1;
                progressHandler.sendMessageDelayed(msgg, 500);
            }
        }
    };

    /**
     * 处理权限检查结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // 如果请求被取消，结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权被允许，开始播放视频
                    startPlayback();
                } else {
                    // 授权被拒绝，无法播放视频
                    ToastUtil.show(context, "拒绝将无法播放");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once at creation, so each return to the screen applies
        // the bar settings again.
        initStatusBar();// 初始化状态栏
    }

    private void initStatusBar() {
        // Transparent status and navigation bars with dark status text, with both bars hidden by
        // FLAG_HIDE_BAR.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.transparent);
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player and the ImmersionBar instance created in initStatusBar.
        if (videoView != null) {
            videoView.release();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

}
