/* Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which is not served by Maven Central. */
package com.xiaomi.mipush.sdk;

/** A pass-through message: its text content. */
public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
