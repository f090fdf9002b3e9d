// Stand-in for the Xiaomi push client SDK, which no registry serves: the result of a command
// (register, set-alias, ...), built by PushMessageReceiver from a broadcast.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    String command;
    List<String> commandArguments;
    long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
