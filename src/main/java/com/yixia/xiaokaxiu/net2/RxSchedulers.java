/*
 * Gives the Retrofit Observables one thread rule through compose(): the request runs on the io
 * scheduler, and results and errors reach the subscriber on the Android main thread.
 */
package com.yixia.xiaokaxiu.net2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for the Retrofit calls: work on the io scheduler, results on the main thread.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> io_main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn puts the subscription and the request on io wherever it stands in
                // the chain. observeOn moves only what comes after it to the main thread, so
                // operators the caller adds after compose also run on main.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
