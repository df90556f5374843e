/*
 * Shows update text from a CheckVersionBean in a dialog that touching outside or pressing back
 * cannot close. On confirm, it downloads the APK on a new thread to a fixed file in the public
 * Downloads directory and then opens the system package installer. The download listener only
 * records sizes in fields and posts message 18 to updateHandler, at most once every 200 ms; the
 * handler then updates the progress views. The finish step is posted 300 ms later and either
 * installs the file or deletes it, then dismisses. dismiss clears every pending handler message
 * and runnable.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.toast.ToastUtil;
import com.yixia.live.bean.CheckVersionBean;

import java.io.File;
import java.text.DecimalFormat;

import tv.garvoza.base.download.DownloadListener;
import tv.garvoza.base.download.FileDownloadRequest;
import tv.garvoza.base.util.DownloadChecker;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView okButton;//确定按钮
    private TextView cancelButton;//取消按钮
    private TextView progressText;//下载进度的百分比
    private TextView messageView;//内容文本控件
    private CheckVersionBean versionBean;//版本更新界面填充的信息
    private RelativeLayout hintLayout;//提示布局
    private TextView titleView;//标题文本控件
    private TextView progressNumText;
    private DownloadProgressView progressView;
    private RelativeLayout progressLayout;
    /**
     * Kept for toasts, the FileProvider lookup and starting the installer activity.
     */
    private Context context;
    /**
     * totalMb and downloadedMb are written by the download listener and read by updateProgress;
     * lastUpdateTime limits how often progress is posted.
     */
    private float totalMb;
    private float downloadedMb;
    private long lastUpdateTime;

    public UpdateDialog(@NonNull Context context, @StyleRes int themeResId, CheckVersionBean versionBean) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);//点击屏幕不消失，需求
        setCancelable(false);//导航栏返回和屏幕返回不消失，需求
        this.context = context;
        this.versionBean = versionBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_checkversion);
        bindViews();
        fillViews();
        bindListeners();
    }

    /**
     * 控件的绑定
     */
    private void bindViews() {
        hintLayout = (RelativeLayout) findViewById(R.id.layout_hint);
        titleView = (TextView) findViewById(com.yixia.mars.R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        okButton = (TextView) findViewById(com.yixia.mars.R.id.tv_ok);
        cancelButton = (TextView) findViewById(com.yixia.mars.R.id.tv_cancel);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressNumText = (TextView) findViewById(R.id.tv_progress_num);
        progressView = (DownloadProgressView) findViewById(R.id.view_progress);

    }

    /**
     * 填充对话框的内容
     */
    private void fillViews() {
        titleView.setText(versionBean.getTitle());
        messageView.setText(versionBean.getMessage());
        okButton.setText(versionBean.getConfirmtitle());
        cancelButton.setText(versionBean.getCancletitle());
        // With force set to 1 the cancel button and its divider are hidden, so the only way on is
        // to confirm the download.
        if (versionBean.getForce() == 1) {
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.view_line_tag).setVisibility(View.GONE);
        }
    }

    /**
     * 按钮的监听
     */
    private void bindListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.yixia.mars.R.id.tv_ok) {
            // The hint layout is swapped for the progress layout before the download starts.
            hintLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            //下载apk包
            downloadApk(versionBean.getUrl());
        } else if (view.getId() == com.yixia.mars.R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * 下载APK包，检查下载条件，下载完成后安装
     *
     * @param url 下载的连接地址
     */
    protected void downloadApk(String url) {
        // When the checker refuses, the dialog shows a toast and closes without creating or
        // touching the file.
        if (!new DownloadChecker().canDownload()) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2596));
            dismiss();
        } else {
            //创建本地的文件对象
            final File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "liveapp.apk");
            if (apkFile.exists()) {
                //文件已存在时标记为退出时删除
                apkFile.deleteOnExit();
            }

            //下载apk
            startDownload(url, apkFile, new DownloadListener() {
                @Override
                public void onTotalSize(long totalLengths) {
                    // Converts bytes to megabytes, e.g. 5,242,880 bytes gives 5.0.
                    totalMb = totalLengths / 1024f / 1024f;
                }

                @Override
                public void onProgressChanged(long lengths) {
                    // Posts an update only if more than 200 ms have passed since the last one, so
                    // most progress callbacks are dropped.
                    if (System.currentTimeMillis() - lastUpdateTime > 200) {
                        lastUpdateTime = System.currentTimeMillis();
                        downloadedMb = lengths / 1024f / 1024f;
                        updateHandler.sendEmptyMessage(18);
                    }

                }

                @Override
                public void onFinish(final boolean isSuccess) {
                    // The 300 ms delay goes through updateHandler, so install or delete and then
                    // dismiss run on the handler's thread.
                    updateHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isSuccess) {
                                installApk(apkFile); //下载完成安装apk
                            } else if (apkFile.exists()) {
                                apkFile.delete();
                            }
                            dismiss();
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * 开始下载
     *
     * @param url         下载的url连接地址
     * @param apkFile     对象的File
     * @param httpHandler 下载状态监听回调
     */
    private void startDownload(final String url, final File apkFile, final DownloadListener httpHandler) {
        // The download runs on a new thread so that the thread calling downloadApk is not blocked.
        new Thread() {
            @Override
            public void run() {
                new FileDownloadRequest() {
                    @Override
                    public String getRequestUrl() {
                        return url;
                    }
                }.download(null, apkFile, httpHandler);
            }
        }.start();
    }

    private void updateProgress() {
        // totalMb stays 0 until onTotalSize arrives, and this guard prevents dividing by zero.
        if (totalMb <= 0) {
            return;
        }

        // Example: 3.2 MB of 6.4 MB gives 50, shown as "50%" and "3.20MB/6.40MB"; values above 100
        // are capped.
        float percent = (100f * downloadedMb) / totalMb;
        if (percent > 100) {
            percent = 100;
        }

        progressText.setText(((int) percent) + "%");
        progressView.setProgressValue(percent);
        DecimalFormat df = new DecimalFormat("0.00");
        progressNumText.setText(df.format(downloadedMb) + "MB/" + df.format(totalMb) + "MB");
    }

    /**
     * Created during construction, so it runs on the looper of the thread that builds the dialog.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 18) {
                updateProgress();
            }
        }
    };

    /**
     * APK文件安装，
     *
     * @param apkFile 下载的文件对象的路径
     */
    protected void installApk(File apkFile) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.yixia.fungame", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void dismiss() {
        // Removing callbacks here also drops a pending 300 ms finish runnable, so a dismiss before
        // that runnable fires skips the install step.
        super.dismiss();
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
    }
}
