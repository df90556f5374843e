/*
 * Turns item selection on a GalleryLayoutManager into an RxJava Observable of adapter positions.
 * On subscription a single ItemSelectListener object acts as both the subscriber's Disposable and
 * the manager's selection listener. Disposing it clears the manager's listener again. The manager
 * holds one listener, so a second subscription replaces the first one's listener.
 */
package com.lorleria.mvpowerui.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jakewharton.rxbinding2.internal.Preconditions;
import com.lorleria.mvpowerui.view.GalleryLayoutManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class GalleryItemSelectObservable extends Observable<Integer> {

    private final GalleryLayoutManager layoutManager;

    public GalleryItemSelectObservable(GalleryLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        // The rxbinding check fails off the main thread, and then no listener is registered.
        if (Preconditions.checkMainThread(observer)) {
            ItemSelectListener listener = new ItemSelectListener(layoutManager, observer);
            // onSubscribe is called before registration so the observer holds the Disposable
            // before any selection can be delivered.
            observer.onSubscribe(listener);
            layoutManager.setOnItemSelectedListener(listener);
        }
    }

    static final class ItemSelectListener extends MainThreadDisposable implements GalleryLayoutManager.OnItemSelectedListener {

        private final GalleryLayoutManager layoutManager;
        private final Observer<? super Integer> observer;

        ItemSelectListener(GalleryLayoutManager layoutManager, Observer<? super Integer> observer) {
            this.layoutManager = layoutManager;
            this.observer = observer;
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread, where the listener was
            // registered.
            layoutManager.setOnItemSelectedListener(null);
        }

        @Override
        public void onItemSelected(RecyclerView recyclerView, View item, int position) {
            // Drops selections that arrive after disposal but before the listener is cleared.
            if (!isDisposed()) {
                observer.onNext(position);
            }
        }
    }
}
