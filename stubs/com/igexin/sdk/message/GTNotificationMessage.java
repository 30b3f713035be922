/* Stand-in for the Getui push SDK's notification message (see com.igexin.sdk.PushManager). */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
    private final String messageId;
    private final String content;

    public GTNotificationMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
