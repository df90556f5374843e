/*
 * Keeps one download listener per key and forwards progress and final results to it.
 */
package com.lorleria.mvpowerui.dataservice.info;

import android.support.annotation.IntRange;

import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;

import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry<KeyType, ListenerType extends MVUDownloadListener, InfoType> {

    private Map<KeyType, ListenerType> listeners = new HashMap<KeyType, ListenerType>();

    public ListenerType getListener(KeyType key){
        // A null key is never looked up, so notifications for it are dropped.
        if(key == null)return null;
        return listeners.get(key);
    }

    public void putListener(KeyType key, ListenerType listener){
        // A second put for the same key replaces the earlier listener.
        listeners.put(key, listener);
    }

    public void notifyProgress(KeyType key, @IntRange(from = 0, to = 100) int progress){
        ListenerType listener = getListener(key);
        if (listener != null)
            listener.onDownloadProgress(progress);
    }

    public void notifyResult(KeyType key, MVUDownloadListener.Result result, InfoType info){
        ListenerType listener = getListener(key);
        if(listener != null) {
            listener.onDownloadResult(result, info);
            // The listener is removed after the result is delivered, so each registration receives
            // at most one result, while progress calls leave it in place.
            listeners.remove(key);
        }
    }

    public static MVUDownloadListener.Result toResult(DownloadResult result){
        // Starts from Failed, so every DownloadResult other than Success and Cancelled maps to
        // Failed.
        MVUDownloadListener.Result mvuResult = MVUDownloadListener.Result.Failed;
        switch (result){
            case Success:
                mvuResult = MVUDownloadListener.Result.Success;
                break;
            case Cancelled:
                mvuResult = MVUDownloadListener.Result.Cancelled;
                break;
        }

        return mvuResult;
    }
}
