/*
 * Stores and pages chat messages through ChatMessageRepository. It reuses BaseCassandraService,
 * which gets the same repository and the injected ModelMapper, to turn a slice of entities into a
 * page response of DTOs.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;
import com.dalladex.socialnetwork.ws.common.service.BaseCassandraService;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;
import com.dalladex.socialnetwork.ws.master.repository.ChatMessageRepository;
import com.dalladex.socialnetwork.ws.master.service.ChatMessageService;

import java.util.UUID;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;
import org.springframework.stereotype.Service;

@Service
public class ChatMessageServiceImpl extends BaseCassandraService<ChatMessage, ChatMessageDTO> implements ChatMessageService {

    private final ChatMessageRepository chatMessageRepository;

    @Autowired
    public ChatMessageServiceImpl(ChatMessageRepository chatMessageRepository, ModelMapper mapper) {
        super(chatMessageRepository, mapper);
        // A typed reference is kept for findByConversationId, which getChatMessages calls
        // directly.
        this.chatMessageRepository = chatMessageRepository;
    }

    @Override
    public void saveMessage(ChatMessage chatMessage) {
        chatMessageRepository.save(chatMessage);
    }

    @Override
    public CassandraPageResponse<ChatMessageDTO> getChatMessages(String conversationId, Pageable pageable) {
        Slice<ChatMessage> messages =
                chatMessageRepository.findByConversationId(UUID.fromString(conversationId), pageable);
        // buildPageData, inherited from BaseCassandraService, turns the slice into the paged DTO
        // response.
        return buildPageData(messages);
    }


}
