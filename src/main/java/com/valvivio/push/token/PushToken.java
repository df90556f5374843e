/*
 * Holds a token string; reportResult here ignores its arguments and does nothing.
 */
package com.valvivio.push.token;

import com.valvivio.push.factory.PushFactory;

public class PushToken {
    private String token;

    public PushToken(String token) {
        this.token = token;
    }

    public void reportResult(boolean useNew, PushFactory.PushName pushName, String token) {
    }

    public String getToken() {
        return token;
    }
}
