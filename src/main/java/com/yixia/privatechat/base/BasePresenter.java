/*
 * Base for presenters: the view is fixed at construction and read through getView, and start is an
 * empty hook for subclasses to override.
 */
package com.yixia.privatechat.base;

/**
 * Presenter of one chat view.
 */
public abstract class BasePresenter<V> {

    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void start() {
    }
}
