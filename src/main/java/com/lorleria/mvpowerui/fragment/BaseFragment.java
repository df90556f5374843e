/*
 * Supplies a fixed skeleton for fragments: subclasses give four hooks, and two framework callbacks
 * run them in order, so a subclass can rely on its data existing before its views are bound and on
 * its views existing before onViewReady.
 */
package com.lorleria.mvpowerui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base of the record/edit screens: inflates getLayoutId(), then initData() (fields the
 * views need) before initView(root), and onViewReady() once the view is attached.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    protected abstract void onViewReady();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would give the view two parents.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }
}
