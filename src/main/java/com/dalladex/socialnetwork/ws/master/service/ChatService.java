/*
 * Declares the chat entry points: sending a message that arrives over a STOMP session, whose
 * headers identify the sender, and loading a conversation's messages together with details about
 * the chat partner.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageRequest;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageUserInfo;

import org.springframework.messaging.simp.stomp.StompHeaderAccessor;

public interface ChatService {

    void sendMessage(ChatMessageDTO chatMessage, StompHeaderAccessor headerAccessor);

    ChatMessageUserInfo getChatMessages(String conversationId, CassandraPageRequest pageRequest);
}
