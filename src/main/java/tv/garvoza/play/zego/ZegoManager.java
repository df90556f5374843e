/*
 * An eagerly made singleton. init builds the ZegoLiveRoom engine and calls initSDK with the app id
 * and sign, but only on the first call.
 */
package tv.garvoza.play.zego;

import android.app.Application;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Owns the app's one Zego live-room engine; init sets the SDK up once, at start.
 */
public class ZegoManager {
    private static final long APP_ID = 0L;
    private static final byte[] APP_SIGN = "YOUR_ZEGO_APP_SIGN".getBytes();
    private static final ZegoManager INSTANCE = new ZegoManager();

    private ZegoLiveRoom liveRoom;

    public static ZegoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // The null check runs inside a synchronized method, so concurrent calls cannot create two
        // engines.
        if (liveRoom == null) {
            liveRoom = new ZegoLiveRoom();
            liveRoom.initSDK(APP_ID, APP_SIGN, application);
        }
    }
}
