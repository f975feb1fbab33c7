/*
 * Exposes chat conversation operations over REST under /chat/conversation; each handler passes its
 * input to ChatConversationService and returns that service's result as the body. Paging and an
 * optional user-name filter come from query parameters, the block call takes the other user's id
 * from the path, and a new conversation arrives as a JSON body.
 */
package com.dalladex.socialnetwork.ws.master.controller;

import com.dalladex.socialnetwork.ws.common.dto.SimplePageRequest;
import com.dalladex.socialnetwork.ws.common.dto.SimplePageResponse;
import com.dalladex.socialnetwork.ws.master.dto.ChatConversationDTO;
import com.dalladex.socialnetwork.ws.master.service.ChatConversationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/chat/conversation")
public class ChatConversationController {
    private final ChatConversationService chatConversationService;

    @Autowired
    public ChatConversationController(ChatConversationService chatConversationService) {
        this.chatConversationService = chatConversationService;
    }

    /**
     * Paging fields are bound from query parameters onto SimplePageRequest; when userNameSearch is
     * absent, the service receives null.
     */
    @GetMapping
    public SimplePageResponse<ChatConversationDTO> getChatConversation(@ModelAttribute SimplePageRequest requestParams,
                                                                       @RequestParam(required = false) String userNameSearch) {
        return chatConversationService.searchConversations(userNameSearch, requestParams);
    }

    /**
     * The path segment must parse as a Long; otherwise Spring rejects the request before this
     * method runs.
     */
    @PostMapping("/block/{targetUserId}")
    public boolean lockConversation(@PathVariable Long targetUserId) {
        return chatConversationService.blockConversationToggle(targetUserId);
    }

    /**
     * The JSON body is bound to the DTO, and the service's String result becomes the response
     * body.
     */
    @PostMapping("/new")
    public String createChatConversation(@RequestBody ChatConversationDTO dto) {
        return chatConversationService.createConversations(dto);
    }
}
