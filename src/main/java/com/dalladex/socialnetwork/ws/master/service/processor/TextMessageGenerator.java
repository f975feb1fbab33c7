/*
 * Builds the entity for a plain text message. It copies matching properties from the DTO, then
 * sets a new id, the parsed conversation id, the active flag, the type and the creation time.
 */
package com.dalladex.socialnetwork.ws.master.service.processor;

import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;
import com.dalladex.socialnetwork.ws.master.util.StringUtil;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component(value = "TEXT")
public class TextMessageGenerator implements MessageGenerator {

    @Override
    public ChatMessage generate(ChatMessageDTO rawMsg, String conversationId) {
        ChatMessage message = new ChatMessage();
        // Properties are copied first, so the explicit setters below override any same-named
        // values from the DTO.
        BeanUtils.copyProperties(rawMsg, message);
        message.setMessageId(UUID.randomUUID());
        // The incoming id is escaped. UUID.fromString would reject the backslashes, so the id is
        // unescaped before parsing.
        message.setConversationId(UUID.fromString(StringUtil.unescapeUUID(conversationId)));
        message.setActive(true);
        message.setType(rawMsg.getType());
        message.setCreatedDate(new Date());
        return message;
    }
}
