/*
 * Mirrors the fields of a stored Notification row for clients, with whatever BaseDTO adds. The ids
 * and the chat conversation id have the same types as in the entity, so they can be copied across
 * without conversion.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import com.dalladex.socialnetwork.ws.common.dto.BaseDTO;
import com.dalladex.socialnetwork.ws.master.entity.NotificationType;
import java.util.Date;

public class NotificationDTO extends BaseDTO {
    /**
     * Recipient; the stored row is partitioned by this id.
     */
    private Long userId;
    /**
     * The user whose action produced the notification, which can differ from the recipient.
     */
    private Long sentByUserId;
    private NotificationType type;
    private String content;
    private String chatConversationId;
    /**
     * Primitive, so an unset value reads as false, meaning unread.
     */
    private boolean read;
    private Date createdDate;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSentByUserId() {
        return sentByUserId;
    }

    public void setSentByUserId(Long sentByUserId) {
        this.sentByUserId = sentByUserId;
    }

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChatConversationId() {
        return chatConversationId;
    }

    public void setChatConversationId(String chatConversationId) {
        this.chatConversationId = chatConversationId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
