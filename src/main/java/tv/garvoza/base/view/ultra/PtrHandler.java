/*
 * PtrFrameLayout consults checkCanDoRefresh on each move before intercepting a pull, and calls
 * onRefreshBegin once when a release or autoRefresh begins a refresh.
 */
package tv.garvoza.base.view.ultra;

import android.view.View;

/**
 * Decides whether a pull may start, and is told when a refresh begins.
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
