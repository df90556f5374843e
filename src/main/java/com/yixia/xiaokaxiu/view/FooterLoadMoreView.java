/*
 * Points the adapter library's load-more footer at this module's layout and its three state views.
 * The base LoadMoreView shows one of them per load state, so each id must exist in
 * view_footer_load_more.
 */
package com.yixia.xiaokaxiu.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.yixia.musiclib.R;

/**
 * The footer of the music and video lists while they load more: loading, failed, no more.
 */
public class FooterLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_footer_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.footer_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.footer_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.footer_load_more_end;
    }
}
