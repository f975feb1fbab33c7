/*
 * Cassandra row for one notification. It is partitioned by the recipient's user_id, then clustered
 * by created_date descending and notification_id, so one user's notifications read newest first.
 * Two with the same timestamp stay separate. created_date comes from BaseCassandraEntity and
 * enters the key through the annotated overriding getter. The per-user count is kept separately in
 * NotificationTotal, and nothing in this class links the two. ChatTest sees a SEND_NEW_CHAT_MSG
 * row appear here for the receiver of a chat message.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import com.dalladex.socialnetwork.ws.common.entity.BaseCassandraEntity;

import java.util.Date;
import java.util.UUID;

import org.springframework.data.cassandra.core.cql.Ordering;
import org.springframework.data.cassandra.core.cql.PrimaryKeyType;
import org.springframework.data.cassandra.core.mapping.Column;
import org.springframework.data.cassandra.core.mapping.PrimaryKeyColumn;
import org.springframework.data.cassandra.core.mapping.Table;

/**
 * One partition per user, newest notification first.
 */
@Table("notification")
public class Notification extends BaseCassandraEntity {
    /**
     * Recipient, not sender; each user's notifications share one partition.
     */
    @PrimaryKeyColumn(name = "user_id", type = PrimaryKeyType.PARTITIONED)
    private Long userId;
    /**
     * Ordinal 2 places it after created_date, so it only orders notifications that share a
     * timestamp.
     */
    @PrimaryKeyColumn(name = "notification_id", ordinal = 2, type = PrimaryKeyType.CLUSTERED)
    private UUID notificationId;
    @Column("sent_by_user_id")
    private Long sentByUserId;
    private NotificationType type;
    private String content;
    /**
     * Stored as text, while ChatMessage keys its conversation id as a UUID.
     */
    @Column("chat_conversation_id")
    private String chatConversationId;
    /**
     * Primitive, so a newly built row is unread (false) unless set.
     */
    private boolean read;

    /**
     * Clustering column, so that a partition reads newest first.
     */
    @Override
    @PrimaryKeyColumn(name = "created_date", ordinal = 1, type = PrimaryKeyType.CLUSTERED, ordering = Ordering.DESCENDING)
    public Date getCreatedDate() {
        // Returns the inherited value; only the key annotation differs from the base getter.
        return super.getCreatedDate();
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UUID getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(UUID notificationId) {
        this.notificationId = notificationId;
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
}
