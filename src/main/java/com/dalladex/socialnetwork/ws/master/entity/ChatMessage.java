/*
 * Cassandra row for one chat message. The key is conversation_id as partition key, followed by
 * created_date and message_id as clustering columns. created_date is inherited from
 * BaseCassandraEntity, and it joins the key through the annotation on the overriding getter.
 * Because message_id comes after the date, two messages in one conversation with the same
 * timestamp still get separate rows. ChatTest shows the message endpoint returning each page
 * oldest first, which reverses this stored order within the page.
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
 * One partition per conversation, newest message first.
 */
@Table("chat_message")
public class ChatMessage extends BaseCassandraEntity {
    /**
     * The only partition key column, so it needs no ordinal.
     */
    @PrimaryKeyColumn(name = "conversation_id", type = PrimaryKeyType.PARTITIONED)
    private UUID conversationId;
    /**
     * Ordinal 2 places this after created_date (ordinal 1), so it only breaks ties between
     * messages with equal timestamps.
     */
    @PrimaryKeyColumn(name = "message_id", ordinal = 2, type = PrimaryKeyType.CLUSTERED)
    private UUID messageId;
    @Column("from_user_id")
    private Long fromUserId;
    @Column("to_user_id")
    private Long toUserId;
    /**
     * For IMAGE messages ChatTest shows this holds the key returned for the upload, not the image
     * data.
     */
    private String content;
    private MessageType type;

    /**
     * Clustering column, so that a partition reads newest first.
     */
    @Override
    @PrimaryKeyColumn(name = "created_date", ordinal = 1, type = PrimaryKeyType.CLUSTERED, ordering = Ordering.DESCENDING)
    public Date getCreatedDate() {
        // Just returns the inherited value; the annotation above is what puts the date into the
        // key.
        return super.getCreatedDate();
    }

    public UUID getConversationId() {
        return conversationId;
    }

    public void setConversationId(UUID conversationId) {
        this.conversationId = conversationId;
    }

    public UUID getMessageId() {
        return messageId;
    }

    public void setMessageId(UUID messageId) {
        this.messageId = messageId;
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
}
