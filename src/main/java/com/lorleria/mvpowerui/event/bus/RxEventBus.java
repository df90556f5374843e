package com.lorleria.mvpowerui.event.bus;

import android.app.Activity;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Event bus
 */
public class RxEventBus {

	/**
	 * Publish-only relay: events posted while nobody observes a type are dropped, not replayed.
	 */
	private Relay<Object> relay = null;
	private static RxEventBus instance;
	

	private RxEventBus(){
		// Serialized so post() may be called from several threads at once.
		relay = PublishRelay.create().toSerialized();
	}

	public static RxEventBus getInstance() {
		if (instance == null) {
			synchronized (RxEventBus.class) {
				// Rechecked under the lock so racing first callers still build only one bus.
				if (instance == null)
					instance = new RxEventBus();
			}
		}
		return instance;
	} 
	
	public void post(Object event) {
		relay.accept(event);
	}

	public <T> Observable<T> observeType(Class<T> eventType) {
		return relay.ofType(eventType);
	}
	
	public <T> Disposable subscribeType(Class<T> eventType, Consumer<T> handler) {
		// Handlers always run on the main thread; keep the Disposable to stop them.
		Disposable consumeDisposable = observeType(eventType).observeOn(AndroidSchedulers.mainThread())
				.subscribe(handler);
		return consumeDisposable;
	}

	public void dispose(Disposable consumeDisposable){
		consumeDisposable.dispose();
	}

	public <T> void finishOnEvent(Class<T> eventType, Activity activity) {
		subscribeType(eventType, new Consumer<T>() {
			@Override
			public void accept(T t) throws Exception {
				if (activity != null) {
					activity.finish();
				}
			}
		});
	}
}
