/*
 * Serves chat messages over two transports. An HTTP GET returns a page of one conversation's
 * messages together with user details, and a STOMP handler accepts messages that clients send over
 * the WebSocket. Both pass their input to ChatService unchanged.
 */
package com.dalladex.socialnetwork.ws.master.controller;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageRequest;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageUserInfo;
import com.dalladex.socialnetwork.ws.master.service.ChatService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/chat/message")
public class ChatMessageController {

    private final ChatService chatService;

    @Autowired
    public ChatMessageController(ChatService chatService) {
        this.chatService = chatService;
    }

    /**
     * The conversation id comes from the path, and the paging fields are bound from query
     * parameters onto CassandraPageRequest.
     */
    @GetMapping("/{conversationId}")
    public ChatMessageUserInfo getChatMessages(@PathVariable String conversationId,
                                               @ModelAttribute CassandraPageRequest requestParams) {
        return chatService.getChatMessages(conversationId, requestParams);
    }

    @MessageMapping("/message/send")
    public void sendMessage(@Payload ChatMessageDTO message, StompHeaderAccessor headerAccessor) {
        chatService.sendMessage(message, headerAccessor);
    }
}
