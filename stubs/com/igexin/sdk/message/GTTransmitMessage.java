// Stand-in for the Getui push SDK (com.igexin.sdk.message) GTTransmitMessage: a pass-through message.
package com.igexin.sdk.message;

/**
 * Nothing sets these fields, so every getter returns null, unlike the SDK.
 */
public class GTTransmitMessage {
    private byte[] payload;
    private String messageId;
    private String taskId;

    public byte[] getPayload() {
        return payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }
}
