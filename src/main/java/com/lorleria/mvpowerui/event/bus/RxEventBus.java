/*
 * Provides one process-wide publish/subscribe channel. post pushes any object into a serialized
 * PublishRelay, and observers pick events out by class through observeType, or through
 * subscribeType, which delivers them on the Android main thread. finishOnEvent joins this to the
 * Activity lifecycle: it finishes an Activity when a given event type arrives and drops that
 * subscription when the Activity is destroyed. Because the relay is a PublishRelay, subscribers
 * see only events posted after they subscribe.
 */
package com.lorleria.mvpowerui.event.bus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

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

	private Relay<Object> relay = null;
	private static RxEventBus instance;
	

	private RxEventBus(){
		// toSerialized lets post be called from several threads without breaking the relay's
		// one-at-a-time delivery.
		relay = PublishRelay.create().toSerialized();
	}

	/**
	 * Creates the shared bus on the first call and returns that same instance afterward.
	 */
	public static RxEventBus getInstance() {
		if (instance == null) {
			synchronized (RxEventBus.class) {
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
		// ofType filters with an isInstance check, so subclasses of eventType pass as well.
		return relay.ofType(eventType);
	}
	
	/**
	 * The caller owns the returned Disposable and must dispose it, directly or through dispose, to
	 * stop delivery.
	 */
	public <T> Disposable subscribeType(Class<T> eventType, Consumer<T> handler) {
		Disposable consumeDisposable = observeType(eventType).observeOn(AndroidSchedulers.mainThread())
				.subscribe(handler);
		return consumeDisposable;
	}

	public void dispose(Disposable consumeDisposable){
		consumeDisposable.dispose();
	}

	public <T> void finishOnEvent(Class<T> eventType, Activity activity) {
		final Disposable disposable = subscribeType(eventType, new Consumer<T>() {
			@Override
			public void accept(T t) throws Exception {
				if (activity != null) {
					activity.finish();
				}
			}
		});
		// Cleanup needs a non-null activity to reach its Application.
		if (activity != null) {
			releaseOnDestroy(activity, disposable);
		}
	}

	private void releaseOnDestroy(final Activity activity, final Disposable disposable) {
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity destroyed) {
				// Application callbacks fire for every Activity, so the identity check picks out
				// the bound one. Unregistering afterward stops the callback from running again.
				if (destroyed == activity) {
					disposable.dispose();
					destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}
		});
	}
}
