/*
 * Base for the repositories: it holds the Context used to build request parameters and one
 * CompositeDisposable that collects each request's subscription.
 */
package com.lorleria.mvpowerui.dataservice.repository;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

public class BaseDataService {

    public CompositeDisposable disposables;

    public Context context;

    public BaseDataService(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
    }
}
