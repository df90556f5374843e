/*
 * Feeds a pager with fragments from a list passed in at construction. getItem returns the fragment
 * at a position, and getCount returns the list size, so the caller's list decides both.
 */
package com.yixia.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so later changes to the caller's list show up in getCount. The list must
     * not be null.
     */
    private ArrayList<Fragment> fragments;

    public FragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
