/*
 * Lets a pull begin only when the content cannot scroll further up, that is, when
 * canScrollVertically(-1) is false; subclasses still supply onRefreshBegin.
 */
package tv.garvoza.base.view.ultra;

import android.view.View;

/**
 * A pull may start when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
