/*
 * Plain data holder for a conversation between userId and otherUserId, with the partner's name in
 * plain and normalized form, creation and last-chat dates, and four flags. It has no logic: every
 * field is set through its setter, so mapping by property name, as ModelMapper does, fills it.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import java.util.Date;

public class ChatConversationDTO {
    private String conversationId;
    private Long userId;
    private Long otherUserId;
    private String otherUserFullName;
    /**
     * A separate field from otherUserFullName; nothing here derives one from the other, so whoever
     * fills the DTO must set both.
     */
    private String otherUserFullNameNormalized;
    /**
     * createdDate and lastChatDate stay null unless set.
     */
    private Date createdDate;
    private Date lastChatDate;
    /**
     * The four flags default to false, so a DTO built without them reads as not blocked, unread,
     * inactive and offline.
     */
    private boolean blocked;
    private boolean readMessage;
    private boolean active;
    private boolean online;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(Long otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getOtherUserFullName() {
        return otherUserFullName;
    }

    public void setOtherUserFullName(String otherUserFullName) {
        this.otherUserFullName = otherUserFullName;
    }

    public String getOtherUserFullNameNormalized() {
        return otherUserFullNameNormalized;
    }

    public void setOtherUserFullNameNormalized(String otherUserFullNameNormalized) {
        this.otherUserFullNameNormalized = otherUserFullNameNormalized;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastChatDate() {
        return lastChatDate;
    }

    public void setLastChatDate(Date lastChatDate) {
        this.lastChatDate = lastChatDate;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isReadMessage() {
        return readMessage;
    }

    public void setReadMessage(boolean readMessage) {
        this.readMessage = readMessage;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
