/* Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which is not served by Maven Central. */
package com.xiaomi.mipush.sdk;

import java.util.Collections;
import java.util.List;

/** Result of a command (register): its name, result code 0 for success, and its arguments. */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, String argument) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = argument == null ? Collections.<String>emptyList() : Collections.singletonList(argument);
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
