/*
 * Cassandra repository for chat messages keyed by UUID, with a derived query that reads one
 * conversation's messages a slice at a time.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;

import java.util.UUID;

import org.springframework.data.cassandra.repository.CassandraRepository;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;

public interface ChatMessageRepository extends CassandraRepository<ChatMessage, UUID> {
   Slice<ChatMessage> findByConversationId(UUID conversationId, Pageable pageable);
}
