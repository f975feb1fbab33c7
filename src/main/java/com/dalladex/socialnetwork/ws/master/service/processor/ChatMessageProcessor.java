/*
 * Handles one incoming chat message end to end. It finds the pair of conversation rows between
 * sender and recipient, or creates them, and refuses delivery when the recipient has blocked the
 * sender. Otherwise it builds a message entity through the generator for the message type, saves
 * it, and pushes the message and status notifications to every socket session of both users.
 * Persisting the stored notification and refreshing last-chat dates then run on a background
 * thread. Conversation ids are kept with each hyphen escaped as a backslash and hyphen, and are
 * unescaped wherever a plain UUID is needed.
 */
package com.dalladex.socialnetwork.ws.master.service.processor;

import com.dalladex.socialnetwork.ws.common.service.UserSessionService;
import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.dto.NotificationSocketDTO;
import com.dalladex.socialnetwork.ws.master.dto.SocketMsgCode;
import com.dalladex.socialnetwork.ws.master.dto.SocketMsgDestination;
import com.dalladex.socialnetwork.ws.master.entity.ChatConversation;
import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;
import com.dalladex.socialnetwork.ws.master.entity.Notification;
import com.dalladex.socialnetwork.ws.master.entity.NotificationType;
import com.dalladex.socialnetwork.ws.master.repository.ChatConversationRepository;
import com.dalladex.socialnetwork.ws.master.repository.ChatMessageRepository;
import com.dalladex.socialnetwork.ws.master.service.NotificationService;
import com.dalladex.socialnetwork.ws.master.util.StringUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ChatMessageProcessor {

    private final SimpMessagingTemplate messagingTemplate;

    private final UserSessionService userSessionService;

    private final MessageGeneratorFactory messageGeneratorFactory;

    private final ChatConversationRepository chatConversationRepository;

    private final ChatMessageRepository chatMessageRepository;

    private final NotificationService notificationService;

    @Autowired
    public ChatMessageProcessor(SimpMessagingTemplate messagingTemplate, UserSessionService userSessionService,
                                MessageGeneratorFactory messageGeneratorFactory,
                                ChatConversationRepository chatConversationRepository,
                                ChatMessageRepository chatMessageRepository, NotificationService notificationService) {
        this.messagingTemplate = messagingTemplate;
        this.userSessionService = userSessionService;
        this.messageGeneratorFactory = messageGeneratorFactory;
        this.chatConversationRepository = chatConversationRepository;
        this.chatMessageRepository = chatMessageRepository;
        this.notificationService = notificationService;
    }

    /**
     * Steps run in a fixed order: resolve the conversation id, check the block, generate and save,
     * push to sockets, then do the async follow-up. Nothing is saved or pushed to the recipient
     * when the block check fails.
     */
    public void processSendingMessage(ChatMessageDTO rawMsg) {
        List<ChatConversation> conversations = chatConversationRepository.findConversations(rawMsg.getFromUserId(),
                rawMsg.getToUserId());

        // With no rows, both mirror rows are created under one fresh id. Otherwise the first row's
        // id is taken, which relies on both rows of a pair sharing that id, as createConversations
        // writes them.
        String conversationId = CollectionUtils.isEmpty(conversations) ?
                createConversations(rawMsg) :
                conversations.get(0).getConversationId();

        // For a first message the freshly created rows are not in this list, so the check sees an
        // empty list and returns false.
        if (isLockedByOtherUser(conversations, rawMsg)) {
            NotificationSocketDTO notification = new NotificationSocketDTO();
            notification.setMsgCode(SocketMsgCode.CHAT_MESSAGE_LOCKED);
            // Only the sender's sessions are told, with CHAT_MESSAGE_LOCKED and no other fields
            // set.
            sendNotificationToUser(rawMsg.getFromUserId(), notification);
            return;
        }

        // The generator can throw before the save, for example when the image generator's upload
        // fails; then nothing is stored or sent.
        ChatMessage message = messageGeneratorFactory.getGenerator(rawMsg.getType()).generate(rawMsg, conversationId);
        chatMessageRepository.save(message);

        sendMessageToUsers(rawMsg);

        // The work runs on the common pool and is not awaited, so its exceptions never reach the
        // caller. Rows created just now are not in this list, so they get no last-chat date here.
        CompletableFuture.runAsync(() -> {
            saveNotification(rawMsg, conversationId);
            if (!CollectionUtils.isEmpty(conversations)) {
                updateLastChatTime(conversations);
            }
        });
    }

    /**
     * Builds the recipient's stored notification, with the escaped conversation id turned back
     * into plain UUID form, for example "a\-b" becomes "a-b".
     */
    private void saveNotification(ChatMessageDTO chatMessage, String conversationId) {
        Notification notification = new Notification();
        notification.setUserId(chatMessage.getToUserId());
        notification.setNotificationId(UUID.randomUUID());
        notification.setSentByUserId(chatMessage.getFromUserId());
        notification.setContent(chatMessage.getContent());
        notification.setChatConversationId(StringUtil.unescapeUUID(conversationId));
        notification.setType(NotificationType.SEND_NEW_CHAT_MSG);
        notification.setActive(true);
        notificationService.createNotification(notification);
    }

    /**
     * Each row gets its own new timestamp and is saved one at a time, so a failure part way leaves
     * earlier rows updated.
     */
    private void updateLastChatTime(List<ChatConversation> conversations) {
        conversations.forEach(conversation -> {
            conversation.setLastChatDate(new Date());
            chatConversationRepository.saveConversation(conversation);
        });
    }

    /**
     * Only the recipient's row pointing at the sender counts. When user 1 writes to user 2, a
     * blocked row with userId 2 and otherUserId 1 stops it, but a blocked row with userId 1 and
     * otherUserId 2 does not.
     */
    private boolean isLockedByOtherUser(List<ChatConversation> conversations, ChatMessageDTO rawMsg) {
        if (CollectionUtils.isEmpty(conversations)) {
            return false;
        }
        return conversations.stream()
                .filter(con -> con.getUserId().equals(rawMsg.getToUserId()) &&
                        con.getOtherUserId().equals(rawMsg.getFromUserId()))
                .anyMatch(ChatConversation::isBlocked);
    }

    /**
     * Saves two mirror rows, each owned by one party and holding the other party's name. It
     * returns the escaped id, so it matches the id read back from existing rows.
     */
    private String createConversations(ChatMessageDTO message) {
        String conversationId = UUID.randomUUID().toString();
        Arrays.asList(
                createConversation(conversationId, message.getFromUserId(), message.getToUserId(), message.getToFullUserName()),
                createConversation(conversationId, message.getToUserId(), message.getFromUserId(), message.getFromFullUserName())
        ).forEach(chatConversationRepository::saveConversation);
        return StringUtil.escapeUUID(conversationId);
    }

    /**
     * The conversation id is escaped here. Callers must pass the raw UUID, or the backslashes
     * would double.
     */
    private ChatConversation createConversation(String conversationId, long userId, long otherUserId,
                                                String fullUserName) {
        ChatConversation chatConversation = new ChatConversation();
        chatConversation.setConversationId(StringUtil.escapeUUID(conversationId));
        chatConversation.setUserId(userId);
        chatConversation.setOtherUserId(otherUserId);
        chatConversation.setOtherUserFullName(fullUserName);
        chatConversation.setOtherUserFullNameNormalized(StringUtil.normalize(fullUserName));
        return chatConversation;
    }

    /**
     * The sender's own sessions also receive the chat message. The status codes differ: the sender
     * gets CHAT_MESSAGE_SENT and the recipient gets NEW_CHAT_MESSAGE.
     */
    private void sendMessageToUsers(ChatMessageDTO message) {
        sendChatMessageToUser(message.getFromUserId(), message);
        sendChatMessageToUser(message.getToUserId(), message);
        sendNotificationMsgToUser(message.getFromUserId(), message, SocketMsgCode.CHAT_MESSAGE_SENT);
        sendNotificationMsgToUser(message.getToUserId(), message, SocketMsgCode.NEW_CHAT_MESSAGE);
    }

    /**
     * The payload always carries the sender's id and name, whichever user receives it.
     */
    private void sendNotificationMsgToUser(Long userId, ChatMessageDTO message, SocketMsgCode msgCode) {
        NotificationSocketDTO notification = new NotificationSocketDTO();
        notification.setMsgCode(msgCode);
        notification.setUserId(message.getFromUserId());
        notification.setFullUserName(message.getFromFullUserName());
        notification.setContent(message.getContent());
        sendNotificationToUser(userId, notification);
    }

    /**
     * Formats the session id into the destination template and sends once per session. A user with
     * no sessions receives nothing.
     */
    private void sendNotificationToUser(Long userId, NotificationSocketDTO notification) {
        userSessionService.getSocketSessions(userId).forEach(socketSessionId ->
                messagingTemplate.convertAndSend(String.format(SocketMsgDestination.PRIVATE_NOTIFICATION, socketSessionId),
                        notification));
    }

    private void sendChatMessageToUser(Long userId, ChatMessageDTO message) {
        userSessionService.getSocketSessions(userId).forEach(socketSessionId ->
                messagingTemplate.convertAndSend(String.format(SocketMsgDestination.PRIVATE_CHAT_MESSAGE, socketSessionId), message));
    }
}
