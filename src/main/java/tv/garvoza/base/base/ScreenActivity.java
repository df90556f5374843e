/*
 * Builds every screen as a vertical column with a HeadView above the subclass's layout. It also
 * ties each live screen to EventBus, so a logout event of either type signs the member out and
 * finishes the screen.
 */
package tv.garvoza.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.bean.event.SystemEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.view.HeadView;

/**
 * What BaseActivity and BaseFragmentActivity share: onCreate sets the layout of getContentView()
 * under a title bar (mHeadView) named by setTitle(); the screen is on EventBus while it lives, and
 * closes when the member is logged out.
 */
public abstract class ScreenActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate, so it is null only before that call.
     */
    protected Context context;
    /** The title bar shown above the content. */
    protected HeadView mHeadView;

    protected abstract int getContentView();

    protected abstract String setTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        EventBus.getDefault().register(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeadView = new HeadView(this);
        root.addView(mHeadView);
        // A height of 0 with weight 1 makes the content take all the height the title bar leaves.
        root.addView(LayoutInflater.from(this).inflate(getContentView(), root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The String setTitle() hook is a different overload from Activity.setTitle(CharSequence),
        // which is called below; a null answer leaves both titles unset.
        String title = setTitle();
        if (title != null) {
            setTitle(title);
            mHeadView.setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * MAIN thread mode runs the handler on the UI thread, so finish() and the member change happen
     * there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        if (event.getId() == 4003) {
            onLogout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemEventBean event) {
        if (event.getAction() == SystemEventBean.Action.LOGOUT) {
            onLogout();
        }
    }

    private void onLogout() {
        MemberBean.logout();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops a finished screen from receiving further events and lets EventBus
        // drop its reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
