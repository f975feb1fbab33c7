/*
 * Declares the chat-conversation operations: looking one up by ID, paging the user's conversations
 * by a name search, creating one and returning its ID, toggling a block, and renaming the other
 * participant everywhere.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.common.dto.SimplePageRequest;
import com.dalladex.socialnetwork.ws.common.dto.SimplePageResponse;
import com.dalladex.socialnetwork.ws.master.dto.ChatConversationDTO;

public interface ChatConversationService {

    ChatConversationDTO getConversation(String conversationId);

    SimplePageResponse<ChatConversationDTO> searchConversations(String userNameSearch,
                                                                SimplePageRequest request);

    String createConversations(ChatConversationDTO chatConversationDTO);

    boolean blockConversationToggle(Long userId);

    void updateOtherFullName(Long id, String name);

}
