/*
 * Integration tests for chat over STOMP and for the chat REST endpoints. Before each test two
 * users log in, each opens a client, and each subscribes to its chat and notification queues.
 * Messages go to /app/message/send. The assertions poll the queues with timeouts, then read the
 * Cassandra tables directly through the repositories. The tests cover storing and pushing text and
 * image messages, dropped input, blocking, conversation search and message paging. A poll that
 * receives something also acts as a wait, so later reads of stored data run after the message was
 * handled.
 */
package com.dalladex.socialnetwork.ws.master;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.dalladex.socialnetwork.ws.master.dto.ImageUploadRequestDTO;
import com.dalladex.socialnetwork.ws.master.entity.ChatConversation;
import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;
import com.dalladex.socialnetwork.ws.master.entity.Notification;
import com.dalladex.socialnetwork.ws.master.entity.NotificationType;
import com.dalladex.socialnetwork.ws.master.repository.ChatConversationRepository;
import com.dalladex.socialnetwork.ws.master.repository.ChatMessageRepository;
import com.dalladex.socialnetwork.ws.master.repository.NotificationRepository;
import com.dalladex.socialnetwork.ws.master.repository.NotificationTotalRepository;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class ChatTest extends IntegrationTest {
    @Autowired
    private ChatConversationRepository chatConversationRepository;
    @Autowired
    private ChatMessageRepository chatMessageRepository;
    @Autowired
    private NotificationRepository notificationRepository;
    @Autowired
    private NotificationTotalRepository notificationTotalRepository;

    private String alice;
    private String hoa;
    private Client aliceClient;
    /**
     * poll with a timeout returns null when nothing arrives, which is how the tests show that a
     * message was not delivered.
     */
    private BlockingQueue<Map> aliceChat;
    private BlockingQueue<Map> aliceNotifications;
    private BlockingQueue<Map> hoaChat;
    private BlockingQueue<Map> hoaNotifications;

    @BeforeEach
    void connectTwoUsers() throws Exception {
        alice = login("Alice Trần");
        hoa = login("Nguyễn Thị Hoa");
        aliceClient = new Client(alice);
        // Kept local: every send in this class comes from aliceClient, while hoa acts only through
        // REST calls.
        Client hoaClient = new Client(hoa);
        aliceChat = aliceClient.subscribe("/queue/chat-message-user", Map.class);
        aliceNotifications = aliceClient.subscribe("/queue/notification-user", Map.class);
        hoaChat = hoaClient.subscribe("/queue/chat-message-user", Map.class);
        hoaNotifications = hoaClient.subscribe("/queue/notification-user", Map.class);
    }

    private void send(Client from, String to, String type, String content) {
        // The payload names only the receiver; it carries no fromUserId, so the sender is taken
        // from the session.
        from.session.send("/app/message/send", Map.of("toUserId", idOf(to), "type", type, "content", content));
    }

    /**
     * Sends a text and waits until the receiver has it, so that it is stored.
     */
    private void chat(Client from, String to, String content, BlockingQueue<Map> receiverChat) throws Exception {
        send(from, to, "TEXT", content);
        // If nothing arrives within 10 seconds, poll returns null and get throws, which fails the
        // test.
        assertEquals(content, receiverChat.poll(10, TimeUnit.SECONDS).get("content"));
    }

    private UUID conversationId(String user, String other) {
        // Every backslash is removed before parsing, so a stored id containing backslashes still
        // becomes a UUID.
        return UUID.fromString(chatConversationRepository.findConversation(idOf(user), idOf(other)).getConversationId()
                .replace("\\", ""));
    }

    private List<ChatMessage> stored(String user, String other) {
        // Up to 50 messages of one conversation, straight from Cassandra and newest first by the
        // table's clustering order.
        return chatMessageRepository.findByConversationId(conversationId(user, other), Pageable.ofSize(50)).getContent();
    }

    @Test
    void textMessageIsStoredPushedAndNotified() throws Exception {
        chat(aliceClient, hoa, "Xin chào", hoaChat);
        // The sender's own chat queue also receives the message.
        assertEquals("Xin chào", aliceChat.poll(10, TimeUnit.SECONDS).get("content"));
        assertEquals("CHAT_MESSAGE_SENT", aliceNotifications.poll(10, TimeUnit.SECONDS).get("msgCode"));
        // The receiver's notification queue gets NEW_CHAT_MESSAGE with the sender's display name.
        Map<?, ?> pushed = hoaNotifications.poll(10, TimeUnit.SECONDS);
        assertEquals("NEW_CHAT_MESSAGE", pushed.get("msgCode"));
        assertEquals("Alice Trần", pushed.get("fullUserName"));
        assertEquals(List.of("Xin chào"), stored(alice, hoa).stream().map(ChatMessage::getContent).toList());

        // The notification row may appear later than the push, so await repeats the query until
        // the list is non-empty.
        List<Notification> notifications = await(() -> notificationRepository.findByUserId(idOf(hoa), Pageable.ofSize(5))
                .getContent(), found -> !found.isEmpty());
        assertEquals(NotificationType.SEND_NEW_CHAT_MSG, notifications.get(0).getType());
        // After exactly one received message the receiver's total is 1.
        assertEquals(1, notificationTotalRepository.findById(idOf(hoa)).get().getTotal());

        // Dropped: blank, longer than 500 characters, and to oneself.
        send(aliceClient, hoa, "TEXT", " ");
        // 501 characters is the shortest text over the 500 limit.
        send(aliceClient, hoa, "TEXT", "x".repeat(501));
        send(aliceClient, alice, "TEXT", "me");
        // The 2 second wait on the receiver covers all three sends; the shorter wait on the
        // sender's own queue then checks the message to oneself.
        assertNull(hoaChat.poll(2, TimeUnit.SECONDS));
        assertNull(aliceChat.poll(1, TimeUnit.SECONDS));
        // Still one stored row, so the dropped sends stored nothing.
        assertEquals(1, stored(alice, hoa).size());
    }

    @Test
    void imageMessageGoesToTheAssetServiceAndStoresItsKey() throws Exception {
        // The image travels as the content string with type IMAGE.
        send(aliceClient, hoa, "IMAGE", "data:image/png;base64,iVBORw0KGgo=");
        assertEquals("IMAGE", hoaChat.poll(10, TimeUnit.SECONDS).get("type"));
        ArgumentCaptor<ImageUploadRequestDTO> upload = ArgumentCaptor.forClass(ImageUploadRequestDTO.class);
        // dalladexAssetClient is a Mockito mock, so verify checks for exactly one call, and the
        // captor keeps its argument.
        verify(dalladexAssetClient).uploadChatImage(upload.capture());
        assertEquals("data:image/png;base64,iVBORw0KGgo=", upload.getValue().getImageData());
        assertEquals(idOf(hoa), upload.getValue().getReceiverId());
        // The stored content is the image key from the upload request, not the data string.
        assertEquals(upload.getValue().getImageKey(), stored(alice, hoa).get(0).getContent());
        // The first message creates the conversation; its upload names the stored conversation id.
        assertEquals(chatConversationRepository.findConversation(idOf(alice), idOf(hoa)).getConversationId(),
                upload.getValue().getConversationId());
    }

    @Test
    void blockedSenderIsToldAndNothingIsStored() throws Exception {
        chat(aliceClient, hoa, "Chào em", hoaChat);
        // Takes the CHAT_MESSAGE_SENT from the first message off the queue, so the next poll sees
        // the reply to the blocked send.
        assertEquals("CHAT_MESSAGE_SENT", aliceNotifications.poll(10, TimeUnit.SECONDS).get("msgCode"));
        // The receiver blocks the sender over REST; TRUE is the new blocked state.
        assertEquals(Boolean.TRUE, call(HttpMethod.POST, "/chat/conversation/block/" + idOf(alice), hoa, null, Boolean.class).getBody());
        send(aliceClient, hoa, "TEXT", "Còn đó không?");
        // The blocked sender is told on its notification queue.
        assertEquals("CHAT_MESSAGE_LOCKED", aliceNotifications.poll(10, TimeUnit.SECONDS).get("msgCode"));
        assertNull(hoaChat.poll(1, TimeUnit.SECONDS));
        // Only the message sent before the block is stored.
        assertEquals(1, stored(alice, hoa).size());
    }

    @Test
    void conversationSearchIsNewestFirstAccentInsensitiveAndPaged() throws Exception {
        // A third user, so that two conversations match the search below.
        String nam = login("Nguyễn Văn Nam");
        BlockingQueue<Map> namChat = new Client(nam).subscribe("/queue/chat-message-user", Map.class);
        chat(aliceClient, hoa, "Chào Hoa", hoaChat);
        chat(aliceClient, nam, "Chào Nam", namChat);

        // The search text has no accents but matches both accented names, and pageSize=1 splits
        // the two matches over two pages.
        Map<?, ?> first = call(HttpMethod.GET, "/chat/conversation?userNameSearch=nguyen&pageSize=1", alice, null, Map.class).getBody();
        Map<?, ?> firstConversation = (Map<?, ?>) ((List<?>) first.get("results")).get(0);
        // Newest conversation first: the message to nam was sent after the one to hoa, so that
        // conversation fills page 0.
        assertEquals("Nguyễn Văn Nam", firstConversation.get("otherUserFullName"));
        // The other user holds a connected Client when this is checked, and the response reports
        // online as true.
        assertEquals(true, firstConversation.get("online"));
        assertEquals(true, first.get("hasNext"));
        Map<?, ?> second = call(HttpMethod.GET, "/chat/conversation?userNameSearch=nguyen&pageSize=1&page=1", alice, null, Map.class).getBody();
        assertEquals("Nguyễn Thị Hoa", ((Map<?, ?>) ((List<?>) second.get("results")).get(0)).get("otherUserFullName"));
        // Page 1 is the last of the two matches, so hasNext is false.
        assertEquals(false, second.get("hasNext"));
        Map<?, ?> byName = call(HttpMethod.GET, "/chat/conversation?userNameSearch=hoa", alice, null, Map.class).getBody();
        // This search matches only one of the two conversations.
        assertEquals(1, ((List<?>) byName.get("results")).size());
    }

    @Test
    void blockToggles() throws Exception {
        chat(aliceClient, hoa, "Chào", hoaChat);
        String path = "/chat/conversation/block/" + idOf(hoa);
        // The first call blocks and the second unblocks; each call returns the state it leaves
        // behind.
        assertEquals(Boolean.TRUE, call(HttpMethod.POST, path, alice, null, Boolean.class).getBody());
        assertEquals(Boolean.FALSE, call(HttpMethod.POST, path, alice, null, Boolean.class).getBody());
        // An id with no conversation gives 404.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.POST, "/chat/conversation/block/999999999", alice, null, Map.class).getStatusCode());
    }

    @Test
    void createdConversationIsFound() {
        // Creates a conversation directly, giving the other side's id and display name in the body
        // instead of sending a message.
        Map<String, Object> body = Map.of("userId", idOf(alice), "otherUserId", 424242, "otherUserFullName", "Đỗ Hùng");
        String id = call(HttpMethod.POST, "/chat/conversation/new", alice, body, String.class).getBody();
        // The accent-free search finds the new conversation by the other user's display name.
        Map<?, ?> found = call(HttpMethod.GET, "/chat/conversation?userNameSearch=do", alice, null, Map.class).getBody();
        assertEquals(id, ((Map<?, ?>) ((List<?>) found.get("results")).get(0)).get("conversationId"));
        ChatConversation stored = chatConversationRepository.findConversation(idOf(alice), 424242);
        // The name is stored normalized: lower case with accents removed, and the letter with a
        // stroke becomes d.
        assertEquals("do hung", stored.getOtherUserFullNameNormalized());
    }

    @Test
    void messagesArePagedOldestFirstWithinAPage() throws Exception {
        // Each message is awaited before the next is sent, so the stored dates follow the order in
        // which they were sent.
        for (String text : List.of("một", "hai", "ba")) {
            chat(aliceClient, hoa, text, hoaChat);
        }
        // With three messages and pageSize=2, there is one full page and one page holding a single
        // message.
        String path = "/chat/message/" + conversationId(alice, hoa) + "?pageSize=2";
        Map<?, ?> page = call(HttpMethod.GET, path, alice, null, Map.class).getBody();
        // Page 0 holds the two newest messages, listed oldest first, so the table's newest-first
        // order is reversed within the page.
        assertEquals(List.of("hai", "ba"), ((List<Map<?, ?>>) page.get("results")).stream().map(m -> m.get("content")).toList());
        // JSON numbers that fit an int come back as Integer inside the Map, so a Long from idOf
        // would not be equal.
        assertEquals(idOf(hoa).intValue(), ((Map<?, ?>) page.get("chatUserInfo")).get("otherUserId"));
        assertTrue((Boolean) page.get("hasNext"));
        // The pagingState from the first page is sent back to resume the scan; the oldest message
        // comes next and no further page follows.
        Map<?, ?> next = call(HttpMethod.GET, path + "&pagingState=" + page.get("pagingState"), alice, null, Map.class).getBody();
        assertEquals("một", ((List<Map<?, ?>>) next.get("results")).get(0).get("content"));
        assertFalse((Boolean) next.get("hasNext"));

        // An id that is not a UUID gives 400, while a well-formed UUID with no conversation gives
        // 404.
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.GET, "/chat/message/nope", alice, null, Map.class).getStatusCode());
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/chat/message/" + UUID.randomUUID(), alice, null, Map.class).getStatusCode());
        String stranger = login("Người Lạ");
        // A user who is not part of the conversation gets 404 for an id that does exist.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, path, stranger, null, Map.class).getStatusCode());
    }
}
