/*
 * Turns an incoming chat DTO and its conversation id into a ChatMessage entity that the caller
 * saves.
 */
package com.dalladex.socialnetwork.ws.master.service.processor;

import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;

public interface MessageGenerator {

    ChatMessage generate(ChatMessageDTO rawMsg, String conversationId);

}
