// Stand-in for the card-game runtime SDK (com.qintent.engine.runtime): events of a launched game.
package com.qintent.engine.runtime;

public interface GameLauncherCallback {
    void onLoadGameStart(String gameKey);

    void onLoadGameSuccess(String gameKey);

    void onLoadGameFailure(String gameKey);

    void onReceiveMessageFromGameLauncher(String type, String content);
}
