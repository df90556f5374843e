/*
 * Wraps Realm.init behind a lazily created holder-class singleton, so the application can pass its
 * Application once to initialize Realm.
 */
package com.yixia.live.support;

import android.app.Application;

import io.realm.Realm;

public class RealmInitializer {

    private RealmInitializer() {
    }

    public static RealmInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Application application) {
        Realm.init(application);
    }

    private static class SingletonHolder {
        public static final RealmInitializer INSTANCE = new RealmInitializer();
    }
}
