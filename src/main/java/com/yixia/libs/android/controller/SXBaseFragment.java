/*
 * Runs its set-up steps inside onCreateView, so they repeat each time the fragment's view is made
 * again, for example when it returns from the back stack. Both request callbacks are empty, so
 * subclasses override them directly.
 */
package com.yixia.libs.android.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;

/**
 * Base fragment of the library: its view comes from inflateView, then initVariables, initViews,
 * initData and initListeners run in that order.
 */
public abstract class SXBaseFragment extends Fragment implements BaseNetRequest.RequestListener {
    protected Context context;
    protected View rootView;

    /** The context is there from attach on: subclasses use it in onCreate, before their view. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the attach context with the host activity; rootView is ready before
        // initVariables runs.
        context = getActivity();
        // inflateView must return the root view, or rootView stays null for every later step.
        rootView = inflateView(inflater, container, savedInstanceState);
        initVariables();
        initViews();
        initData();
        initListeners();
        return rootView;
    }

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initVariables();

    protected void initViews() {
    }

    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    public void onRequestStart(BaseNetRequest request) {
    }

    /**
     * Unlike the activity base, nothing here calls an onRequestResult.
     */
    @Override
    public void onRequestFinished(BaseNetRequest request, ResponseResult result) {
    }
}
