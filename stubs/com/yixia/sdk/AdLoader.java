// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk;

import android.content.Context;

import com.yixia.sdk.listener.AdLoadCallback;
import com.yixia.sdk.model.ImageSize;
import com.yixia.sdk.model.XResponseEntity;

import java.util.ArrayList;

/**
 * Loads the ads of a slot. With no ad service every load answers at once with an empty list of ideas.
 */
public abstract class AdLoader {
    private final Context context;
    private final String log;
    private final AdLoadCallback callback;
    private Object[] lastLoad;

    public AdLoader(Context context, String log, AdLoadCallback callback) {
        this.context = context;
        this.log = log;
        this.callback = callback;
    }

    protected abstract void onResponse(XResponseEntity result);

    /** No load is ever cancelled here: each one answers before it returns. */
    protected boolean isCancelled() {
        return false;
    }

    protected void load(String slotId, ImageSize size, int page, String vid, String extraValue, String extraKey, String extendTag) {
        lastLoad = new Object[]{slotId, size, page, vid, extraValue, extraKey, extendTag};
        onResponse(new XResponseEntity(new ArrayList<XResponseEntity.XIdeaEntity>()));
    }

    /** Repeats the last load, if there was one. */
    public void reload() {
        if (lastLoad != null) {
            load((String) lastLoad[0], (ImageSize) lastLoad[1], (Integer) lastLoad[2], (String) lastLoad[3],
                    (String) lastLoad[4], (String) lastLoad[5], (String) lastLoad[6]);
        }
    }
}
