/*
 * Hosts the game PK flow as two fragments stacked in one container, a prepare screen and a
 * match-finding screen, both given the GameBean from the launch intent. initData creates or
 * restores the fragments and sets up the full-screen bar. setListener then links them so that
 * starting a match shows the finder and cancelling shows the prepare screen again, switching with
 * show and hide rather than replace. The microphone permission is requested the first time the
 * window gains focus.
 */
package com.yixia.live.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.fragment.GamePKFoundFragment;
import com.yixia.live.fragment.GamePKPrepareFragment;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.live.R;

/**
 * 开始PK
 */

public class StartPKActivity extends BaseFragmentActivity {

    private GamePKPrepareFragment prepareFragment;
    private GamePKFoundFragment foundFragment;

    private ImmersionBar immersionBar;

    private GameBean gameBean;

    /**
     * Cleared after the first focus gain so the permission check runs once per instance, not each
     * time focus returns, e.g. after the permission dialog closes.
     */
    private boolean needAudioPermission = true;

    @Override
    protected int getContentView() {
        return R.layout.activity_pk_start;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        initFragments();
        initImmersionBar();
    }

    @Override
    protected void setListener() {
        // Relies on initData having set both fragment fields; with either still null this would
        // throw.
        prepareFragment.setOnMatchStartListener(new GamePKPrepareFragment.OnMatchStartListener() {
            @Override
            public void onMatchStart(int modeId, String modeName) {
                showFoundFragment(modeId, modeName);
            }
        });

        foundFragment.setCancelCallback(new GamePKFoundFragment.MatchCancelCallback() {
            @Override
            public void onCancel() {
                showPrepareFragment();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (foundFragment != null) {
            // The finding fragment is told about back even while hidden, before the default back
            // handling runs.
            foundFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && needAudioPermission) {
            // 首次获得焦点时申请录音权限
            if (Build.VERSION.SDK_INT >= 23
                    && ActivityCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1001);
            }
            needAudioPermission = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted; the grant or denial itself is
        // not acted on here.
        if (grantResults.length == 0) {
            return;
        }
    }

    private void initFragments() {
        gameBean = (GameBean) getIntent().getSerializableExtra("bean");
        FragmentManager fm = getSupportFragmentManager();
        // After a recreate the restored fragments are kept rather than added again.
        prepareFragment = (GamePKPrepareFragment) fm.findFragmentByTag("prepare");
        foundFragment = (GamePKFoundFragment) fm.findFragmentByTag("found");
        // The restored fragments are reused only when both tags were found; otherwise new
        // instances are built and added.
        if (prepareFragment != null && foundFragment != null) {
            return;
        }

        // 开始PK前准备
        prepareFragment = GamePKPrepareFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", gameBean);
        prepareFragment.setArguments(bundle);

        // 寻找对手
        foundFragment = GamePKFoundFragment.newInstance();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("bean", gameBean);
        foundFragment.setArguments(bundle1);

        // Both are added in one transaction with the finder hidden, so the prepare screen shows
        // first; commitAllowingStateLoss avoids an exception if state was already saved, at the
        // cost of the transaction possibly being lost on restore.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.layout_content, prepareFragment, "prepare");
        ft.add(R.id.layout_content, foundFragment, "found")
                .hide(foundFragment)
                .commitAllowingStateLoss();
    }

    private void showPrepareFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(prepareFragment)
                .hide(foundFragment)
                .commitAllowingStateLoss();
    }

    public void showFoundFragment(int modeId, String modeName) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(foundFragment)
                .hide(prepareFragment)
                .commitAllowingStateLoss();
        // startMatch is called on the fragment right away, while the commit above is applied
        // asynchronously, so the match starts before the show takes effect.
        foundFragment.startMatch(modeId, modeName);
    }

    private void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Full screen with the navigation bar hidden; immersionBar is kept so onDestroy can
        // release it.
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
    }

}
