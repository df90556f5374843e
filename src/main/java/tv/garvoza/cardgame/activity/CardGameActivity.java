/*
 * Hosts one PlayCardGameFragment in a container created in code. The container's generated id is
 * saved and restored, so the fragment manager can reattach the fragment after the activity is
 * recreated. The fragment is added only on a fresh start; after recreation the restored one is
 * reused.
 */
package tv.garvoza.cardgame.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.cardgame.fragment.PlayCardGameFragment;

/**
 * Screen of a live card game room: opened with extras "bean" (the room's LiveBean) and "gameid".
 * The playing fragment (PlayCardGameFragment) sits in its one container; getCurrentFragment() answers it.
 */
public class CardGameActivity extends FragmentActivity {
    private FrameLayout container;
    private LiveBean liveBean;
    private String gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveBean = getIntent().getParcelableExtra("bean");
        gameId = getIntent().getStringExtra("gameid");
        container = new FrameLayout(this);
        // The restored id must match the one the saved fragment was attached to; a generated id is
        // used only when the bundle lacks one.
        container.setId(savedInstanceState != null
                ? savedInstanceState.getInt("containerId", android.view.View.generateViewId())
                : android.view.View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), PlayCardGameFragment.newInstance(liveBean, gameId))
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", container.getId());
    }

    public Fragment getCurrentFragment() {
        // Returns null until the add transaction from onCreate has been executed, because commit
        // runs later.
        return getSupportFragmentManager().findFragmentById(container.getId());
    }
}
