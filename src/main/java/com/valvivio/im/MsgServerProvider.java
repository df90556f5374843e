/*
 * Lazily builds the one shared MsgServer from a Mars service profile, then hands every caller that
 * same instance.
 */
package com.valvivio.im;

import com.valvivio.im.mars.MarsServiceProfile;

/**
 * Builds the one MsgServer of the process. The IM host and port come from the settings "im.host" and
 * "im.port" (system properties), so a run can point the link at this machine.
 */
public class MsgServerProvider {

    public static final String HOST_SETTING = "im.host";
    public static final String PORT_SETTING = "im.port";

    private static MsgServer instance;

    public static synchronized MsgServer getInstance() {
        if (instance == null) {
            MarsServiceProfile profile = new MarsServiceProfile();
            profile.setHost(System.getProperty(HOST_SETTING, "127.0.0.1"));
            // Integer.getInteger falls back to 18091 when the property is absent or not a number,
            // and both settings are read only on the first call, so later changes to them have no
            // effect.
            profile.setPorts(new int[]{Integer.getInteger(PORT_SETTING, 18091)});
            instance = new MsgServer(profile);
        }
        return instance;
    }
}
