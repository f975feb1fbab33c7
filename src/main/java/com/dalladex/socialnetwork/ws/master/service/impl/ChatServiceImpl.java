/*
 * Handles chat traffic over STOMP and reading chat history. sendMessage validates an incoming
 * message, resolves the sender from the socket headers and the receiver from UserSessionService,
 * fills in ids and names, and passes the message to ChatMessageProcessor; every failure is logged
 * and swallowed, so the caller never sees an exception. getChatMessages checks that the
 * conversation ID is a UUID, loads the conversation for the signed-in user and confirms the user
 * is one of its two participants. It then fetches a page of messages, maps it with ModelMapper
 * into ChatMessageUserInfo, attaches the conversation with the partner's online flag, and reorders
 * the page oldest first.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageRequest;
import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;
import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;
import com.dalladex.socialnetwork.ws.common.entity.UserSession;
import com.dalladex.socialnetwork.ws.common.exception.BadRequestException;
import com.dalladex.socialnetwork.ws.common.exception.ForbiddenException;
import com.dalladex.socialnetwork.ws.common.exception.NotFoundException;
import com.dalladex.socialnetwork.ws.common.service.UserSessionService;
import com.dalladex.socialnetwork.ws.common.util.SecurityUtil;
import com.dalladex.socialnetwork.ws.master.dto.ChatConversationDTO;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageUserInfo;
import com.dalladex.socialnetwork.ws.master.entity.MessageType;
import com.dalladex.socialnetwork.ws.master.service.ChatConversationService;
import com.dalladex.socialnetwork.ws.master.service.ChatMessageService;
import com.dalladex.socialnetwork.ws.master.service.ChatService;
import com.dalladex.socialnetwork.ws.master.service.processor.ChatMessageProcessor;
import com.dalladex.socialnetwork.ws.master.util.SocketUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.stereotype.Service;

@Service
public class ChatServiceImpl implements ChatService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChatServiceImpl.class);

    private final UserSessionService userSessionService;
    private final ChatConversationService chatConversationService;
    private final ChatMessageService chatMessageService;
    private final ChatMessageProcessor chatMessageProcessor;
    private final ModelMapper mapper;

    @Autowired
    public ChatServiceImpl(UserSessionService userSessionService,
                           ChatMessageService chatMessageService,
                           ChatMessageProcessor chatMessageProcessor,
                           ModelMapper mapper,
                           ChatConversationService chatConversationService) {
        this.userSessionService = userSessionService;
        this.chatMessageService = chatMessageService;
        this.chatMessageProcessor = chatMessageProcessor;
        this.chatConversationService = chatConversationService;
        this.mapper = mapper;
    }

    @Override
    public void sendMessage(ChatMessageDTO message, StompHeaderAccessor headerAccessor) {
        // The finally block logs the elapsed time whatever the outcome: sent, silently rejected,
        // or failed.
        long startTime = System.currentTimeMillis();
        try {
            LOGGER.info("Start sending chat message ...");
            // Invalid messages and invalid sender or receiver pairs are dropped with no error or
            // reply; only exceptions get logged.
            if (isValidChatMessage(message)) {
                AuthUserDetails sender = SocketUtil.getAuthUser(headerAccessor);
                // The receiver is looked up in the session store by toUserId, so a receiver with
                // no session gives null and the message is dropped.
                UserSession receiver = userSessionService.getUserSession(message.getToUserId());
                if (isValidUserInfo(sender, receiver)) {
                    populateDataToMessage(message, sender, receiver);
                    chatMessageProcessor.processSendingMessage(message);
                }
            }
        } catch (Exception ex) {
            LOGGER.error("Error sending chat message", ex);
        } finally {
            LOGGER.info("Finish sending chat message process. Elapsed time: {}ms",
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Rejects a missing sender, a receiver with no session, an inactive receiver, and a message to
     * oneself; e.g. sender id 7 with receiver userId 7 returns false.
     */
    private boolean isValidUserInfo(AuthUserDetails sender, UserSession receiver) {
        return Objects.nonNull(sender) &&
                Objects.nonNull(receiver) &&
                receiver.isActive() &&
                !sender.getId().equals(receiver.getUserId());
    }

    /**
     * Overwrites fromUserId with the authenticated sender's id, so any value the client sent is
     * replaced, and copies both full names for display.
     */
    private void populateDataToMessage(ChatMessageDTO message, AuthUserDetails sender, UserSession receiver) {
        message.setFromUserId(sender.getId());
        message.setToFullUserName(receiver.getFullName());
        message.setFromFullUserName(sender.getFullName());
    }

    @Override
    public ChatMessageUserInfo getChatMessages(String conversationId, CassandraPageRequest request) {
        // The format is checked first, so a malformed ID becomes a BadRequestException before any
        // lookup and never reaches UUID.fromString in the message service.
        validateConversationId(conversationId);
        Long userId = SecurityUtil.getUserId();

        ChatConversationDTO conversation = chatConversationService.getConversation(conversationId);
        if (Objects.isNull(conversation)) {
            throw new NotFoundException("Could not found conversation ID [{}]", conversationId);
        }

        // Either the owner or the other participant may read the conversation; anyone else gets a
        // ForbiddenException.
        if (!conversation.getUserId().equals(userId) && !conversation.getOtherUserId().equals(userId)) {
            throw new ForbiddenException("You do not belong to conversation ID [{}]", conversationId);
        }

        CassandraPageResponse<ChatMessageDTO> chatMessages =
                chatMessageService.getChatMessages(conversationId, request.getPageableRequest());

        // ModelMapper builds the response by matching property names from the page response.
        ChatMessageUserInfo chatMessageUserInfo = mapper.map(chatMessages, ChatMessageUserInfo.class);
        // Marks the partner as online from their session before the conversation is attached as
        // the chat user info.
        populateAdditionalFields(conversation);
        chatMessageUserInfo.setChatUserInfo(conversation);

        // Sorting runs after mapping and covers only the returned page; e.g. createdDate values
        // 10:05, 10:01 and 10:03 come back as 10:01, 10:03, 10:05.
        sortDataByCreatedDate(chatMessageUserInfo);

        return chatMessageUserInfo;
    }

    private void populateAdditionalFields(ChatConversationDTO conversation) {
        UserSession userSession = userSessionService.getUserSession(conversation.getOtherUserId());
        if (Objects.nonNull(userSession)) {
            conversation.setOnline(userSession.isOnline());
        }
    }

    private void sortDataByCreatedDate(ChatMessageUserInfo data) {
        List<ChatMessageDTO> sortedData = data.getResults()
                .stream()
                .sorted(Comparator.comparing(ChatMessageDTO::getCreatedDate))
                .collect(Collectors.toList());
        data.setResults(sortedData);
    }

    /**
     * A message needs a target user. A TEXT message must also have non-blank content of at most
     * 500 characters, so 500 passes and 501 fails; other types skip the content check.
     */
    private boolean isValidChatMessage(ChatMessageDTO message) {
        if (Objects.isNull(message) || Objects.isNull(message.getToUserId())) {
            return false;
        }
        if (MessageType.TEXT.equals(message.getType()) &&
                (StringUtils.isBlank(message.getContent()) || message.getContent().length() > 500)) {
            return false;
        }
        return true;
    }

    private void validateConversationId(String conversationId) {
        // Any parse failure, including a null ID, is logged and rethrown as a BadRequestException
        // that carries the raw value.
        try {
            UUID.fromString(conversationId);
        } catch (Exception ex) {
            LOGGER.error("Invalid conversation ID", ex);
            throw new BadRequestException(String.format("Invalid conversation ID %s", conversationId));
        }
    }
}
