/*
 * Carries one chat message outside storage: the ids are plain strings where the stored ChatMessage
 * keys them as UUIDs, and it adds the display names of both users, which the chat_message row does
 * not hold. It has no logic, and every field has one getter and one setter.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import com.dalladex.socialnetwork.ws.master.entity.MessageType;
import java.util.Date;

public class ChatMessageDTO {
    /**
     * Text form of an id that the chat_message table stores as a UUID.
     */
    private String messageId;
    private String conversationId;
    private Long fromUserId;
    private Long toUserId;
    /**
     * Not a column of chat_message, so it has to be filled from the user's data when this object
     * is built from a stored row.
     */
    private String fromFullUserName;
    private String toFullUserName;
    private String content;
    private MessageType type;
    /**
     * In the stored row this date is a clustering column ordered descending.
     */
    private Date createdDate;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromFullUserName() {
        return fromFullUserName;
    }

    public void setFromFullUserName(String fromFullUserName) {
        this.fromFullUserName = fromFullUserName;
    }

    public String getToFullUserName() {
        return toFullUserName;
    }

    public void setToFullUserName(String toFullUserName) {
        this.toFullUserName = toFullUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
