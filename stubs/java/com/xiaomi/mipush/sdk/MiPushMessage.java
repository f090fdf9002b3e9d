// Stand-in for the Xiaomi push client SDK, which no registry serves: a pushed message, built by
// PushMessageReceiver from a broadcast.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    String title;
    String description;
    String content;
    String topic;
    String alias;
    String userAccount;
    Map<String, String> extra;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content
                + ", extra=" + extra + "}";
    }
}
