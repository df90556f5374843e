/*
 * Adds a fixed setup order to ScreenActivity's onCreate, and lets initData() veto the screen
 * before any view setup runs.
 */
package tv.garvoza.base.base;

import android.os.Bundle;

/**
 * Base of the app's screens (see ScreenActivity for the title bar, EventBus and logout). After the
 * layout, onCreate calls findView(), initData() (a false answer closes the screen), initView() and
 * setListener().
 */
public abstract class BaseActivity extends ScreenActivity {

    protected abstract void findView();

    protected abstract boolean initData();

    protected abstract void initView();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        // A false answer finishes the screen and skips initView() and setListener(); onDestroy
        // still runs afterwards and unregisters EventBus.
        if (!initData()) {
            finish();
            return;
        }
        initView();
        setListener();
    }
}
