/*
 * Maps a chat conversation between a user and another user to and from a RediSearch document.
 * toSchema declares the index layout, toFields flattens an instance into the fields written for
 * it, and toEntity rebuilds an instance from a search result. All three key their values by the
 * FIELD_ constants, so a renamed or added field must change in each of them. Booleans are stored
 * as 1 or 0 and dates as epoch milliseconds, which lets the index treat both as numeric fields.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import io.redisearch.Document;
import io.redisearch.Schema;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ChatConversation {
    // field name
    public static final String FIELD_CONVERSATION_ID = "conversationId";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_OTHER_USER_ID = "otherUserId";
    public static final String FIELD_OTHER_USER_FULL_NAME = "otherUserFullName";
    public static final String FIELD_OTHER_USER_FULL_NAME_NORMALIZED = "otherUserFullNameNormalized";
    public static final String FIELD_CREATED_DATE = "createdDate";
    public static final String FIELD_LAST_CHAT_DATE = "lastChatDate";
    public static final String FIELD_IS_BLOCKED = "isBlocked";
    public static final String FIELD_IS_READ_MESSAGE = "isReadMessage";
    public static final String FIELD_IS_ACTIVE = "isActive";

    private String conversationId;
    private Long userId;
    private Long otherUserId;
    private String otherUserFullName;
    private String otherUserFullNameNormalized;
    /**
     * Both dates default to the moment the object is built; toFields calls getTime on each, so
     * setting either to null makes it throw.
     */
    private Date createdDate = new Date();
    private Date lastChatDate = new Date();
    private boolean isBlocked;
    private boolean isReadMessage;
    /**
     * A new conversation starts active, not blocked and with the read flag false.
     */
    private boolean isActive = true;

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
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isReadMessage() {
        return isReadMessage;
    }

    public void setReadMessage(boolean readMessage) {
        isReadMessage = readMessage;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Returns null for a null document. Each numeric value is turned to text and then parsed, so
     * it works for whatever type the document holds; a missing userId, otherUserId, isActive,
     * isBlocked, createdDate or lastChatDate throws NullPointerException, and a non-numeric one
     * throws NumberFormatException.
     */
    public static ChatConversation toEntity(final Document doc) {
        if (Objects.isNull(doc)) {
            return null;
        }

        var chatConversation = new ChatConversation();
        chatConversation.setConversationId((String) doc.get(FIELD_CONVERSATION_ID));
        chatConversation.setUserId(Long.parseLong(doc.get(FIELD_USER_ID).toString()));
        chatConversation.setOtherUserId(Long.parseLong(doc.get(FIELD_OTHER_USER_ID).toString()));
        chatConversation.setOtherUserFullName((String) doc.get(FIELD_OTHER_USER_FULL_NAME));
        chatConversation.setOtherUserFullNameNormalized((String) doc.get(FIELD_OTHER_USER_FULL_NAME_NORMALIZED));
        // Flags count as true only when they equal 1, so a stored 0 or 2 both read as false.
        chatConversation.setActive(Integer.parseInt(doc.get(FIELD_IS_ACTIVE).toString()) == 1);

        // Unlike the other flags, a missing isReadMessage is allowed and leaves the default of
        // false.
        if (Objects.nonNull(doc.get(FIELD_IS_READ_MESSAGE))) {
            chatConversation.setReadMessage(Integer.parseInt(doc.get(FIELD_IS_READ_MESSAGE).toString()) == 1);
        }

        chatConversation.setBlocked(Integer.parseInt(doc.get(FIELD_IS_BLOCKED).toString()) == 1);
        // Stored values are epoch milliseconds, e.g. 60000 becomes one minute past the epoch.
        chatConversation.setCreatedDate(new Date(Long.parseLong(doc.get(FIELD_CREATED_DATE).toString())));
        chatConversation.setLastChatDate(new Date(Long.parseLong(doc.get(FIELD_LAST_CHAT_DATE).toString())));

        return chatConversation;
    }

    /**
     * The conversation ID and both name forms are full-text fields, with names weighted 5.0
     * against the ID's 4.0 so name matches score higher. IDs, flags and createdDate are numeric
     * for range filters, and lastChatDate is the only sortable field, so sorting results by time
     * has to use it.
     */
    public static Schema toSchema() {
        return new Schema()
                .addTextField(FIELD_CONVERSATION_ID,4.0)
                .addNumericField(FIELD_USER_ID)
                .addNumericField(FIELD_OTHER_USER_ID)
                .addTextField(FIELD_OTHER_USER_FULL_NAME, 5.0)
                .addTextField(FIELD_OTHER_USER_FULL_NAME_NORMALIZED, 5.0)
                .addNumericField(FIELD_IS_BLOCKED)
                .addNumericField(FIELD_IS_READ_MESSAGE)
                .addNumericField(FIELD_IS_ACTIVE)
                .addNumericField(FIELD_CREATED_DATE)
                .addSortableNumericField(FIELD_LAST_CHAT_DATE);
    }

    /**
     * Builds the field map written to the index: flags become 1 or 0 and dates epoch milliseconds,
     * matching the numeric fields in toSchema and what toEntity parses back.
     */
    public Map<String, Object> toFields() {
        final var fields = new HashMap<String, Object>();
        fields.put(FIELD_CONVERSATION_ID, getConversationId());
        fields.put(FIELD_USER_ID, getUserId());
        fields.put(FIELD_OTHER_USER_ID, getOtherUserId());
        fields.put(FIELD_OTHER_USER_FULL_NAME, getOtherUserFullName());
        fields.put(FIELD_OTHER_USER_FULL_NAME_NORMALIZED, getOtherUserFullNameNormalized());
        fields.put(FIELD_IS_BLOCKED, isBlocked ? 1 : 0);
        fields.put(FIELD_IS_READ_MESSAGE,  isReadMessage ? 1 : 0);
        fields.put(FIELD_IS_ACTIVE, isActive ? 1 : 0);
        fields.put(FIELD_CREATED_DATE, getCreatedDate().getTime());
        fields.put(FIELD_LAST_CHAT_DATE, getLastChatDate().getTime());

        return fields;
    }
}
