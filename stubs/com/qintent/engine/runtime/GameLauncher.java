// Stand-in for the card-game runtime SDK (com.qintent.engine.runtime). The game engine is not available: a launch
// gives an empty view to host the game in and reports that the game started loading and could not be loaded.
package com.qintent.engine.runtime;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class GameLauncher {
    private Activity activity;
    private GameLauncherCallback callback;

    public static void init(Activity activity) {
    }

    public void setCallback(Activity activity, GameLauncherCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public View startGameWithGameKey(String gameKey, String gameUrl, Bundle params) {
        FrameLayout view = new FrameLayout(activity);
        if (callback != null) {
            callback.onLoadGameStart(gameKey);
            callback.onLoadGameFailure(gameKey);
        }
        return view;
    }

    /** Messages from the app to the game; with no game running they go nowhere. */
    public void onReceiveMessageWithType(String type, String content) {
    }

    public void destroy() {
        callback = null;
        activity = null;
    }
}
