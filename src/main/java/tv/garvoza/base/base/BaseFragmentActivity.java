/*
 * Runs ScreenActivity's layout and title setup, then findView(), initData() and setListener();
 * initData() returns nothing, so unlike BaseActivity it cannot close the screen.
 */
package tv.garvoza.base.base;

import android.os.Bundle;

/**
 * Base of the screens that host fragments (see ScreenActivity for the title bar, EventBus and
 * logout). After the layout, onCreate calls findView(), initData() and setListener().
 */
public abstract class BaseFragmentActivity extends ScreenActivity {

    protected abstract void findView();

    protected abstract void initData();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        initData();
        setListener();
    }
}
