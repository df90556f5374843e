/*
 * Pager adapter whose pages are ready-made views. setViews copies the given views in order, and
 * instantiateItem adds the view at that position to the pager and uses the view itself as the page
 * key.
 */
package com.yixia.liveshow.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the coming answer shows: one view per page.
 */
public class AdvancePageAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<>();

    public void clearViews() {
        views.clear();
        notifyDataSetChanged();
    }

    public void setViews(List<View> pages) {
        views.clear();
        views.addAll(pages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view as its own key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // addView throws for a view that already has a parent, so each page view must be detached
        // when passed in.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
