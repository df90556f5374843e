package com.yixia.live.support;

import android.app.Application;

import io.realm.k;

public class RealmInitializer {

    private RealmInitializer() {
    }

    public static RealmInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Application application) {
        k.a(application);
    }

    /**
     * Created once, by class initialization, on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final RealmInitializer INSTANCE = new RealmInitializer();
    }
}
