/*
 * Declares storing a chat message entity and reading one conversation's messages as a
 * Cassandra-style page of DTOs, driven by a Spring Pageable.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;

import org.springframework.data.domain.Pageable;

public interface ChatMessageService {

    void saveMessage(ChatMessage chatMessage);

    CassandraPageResponse<ChatMessageDTO> getChatMessages(String conversationId, Pageable pageable);

}
