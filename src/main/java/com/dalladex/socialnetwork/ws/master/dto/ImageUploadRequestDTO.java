/*
 * Argument of the asset client's uploadChatImage. ChatTest checks that imageData is the exact
 * string sent as the message content, that receiverId is the receiver, and that conversationId is
 * the stored conversation's id. It also checks that imageKey ends up as the stored message's
 * content.
 */
package com.dalladex.socialnetwork.ws.master.dto;

public class ImageUploadRequestDTO {
    private String conversationId;
    /**
     * The whole string as the client sent it, not decoded bytes.
     */
    private String imageData;
    private Long senderId;
    private Long receiverId;
    private String imageKey;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }
}
