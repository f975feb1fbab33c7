/*
 * Checks how ChatConversation turns into a RediSearch field map and back. Flags become the
 * integers 1 or 0 and dates become epoch milliseconds. toEntity then reads these values back from
 * the strings RediSearch returns. The second test covers a null document, a missing read flag and
 * an active value that is neither 0 nor 1.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redisearch.Document;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ChatConversationTest {

    @Test
    void documentRoundTripKeepsFlagsAndDates() {
        ChatConversation conversation = new ChatConversation();
        // The id is given in escaped form, with a backslash before the hyphen, the way
        // StringUtil.escapeUUID writes ids.
        conversation.setConversationId("a\\-b");
        conversation.setUserId(5L);
        conversation.setOtherUserId(9L);
        conversation.setOtherUserFullName("Nguyễn Văn A");
        conversation.setOtherUserFullNameNormalized("nguyen van a");
        conversation.setBlocked(true);
        conversation.setCreatedDate(new Date(1000));
        conversation.setLastChatDate(new Date(2000));

        Map<String, Object> fields = conversation.toFields();
        assertEquals(1, fields.get(ChatConversation.FIELD_IS_BLOCKED));
        // The read flag was never set, so it is written as 0.
        assertEquals(0, fields.get(ChatConversation.FIELD_IS_READ_MESSAGE));
        // Active was never set either, yet it comes out as 1, so a new conversation counts as
        // active.
        assertEquals(1, fields.get(ChatConversation.FIELD_IS_ACTIVE));
        // Dates are stored as epoch milliseconds, so new Date(1000) becomes 1000L.
        assertEquals(1000L, fields.get(ChatConversation.FIELD_CREATED_DATE));

        // RediSearch hands every value back as a string.
        Map<String, Object> stored = new HashMap<>();
        fields.forEach((key, value) -> stored.put(key, String.valueOf(value)));
        ChatConversation read = ChatConversation.toEntity(new Document("chat_conversation:5:9", stored, 1.0));
        assertEquals(9L, read.getOtherUserId());
        assertEquals("Nguyễn Văn A", read.getOtherUserFullName());
        assertTrue(read.isBlocked());
        assertFalse(read.isReadMessage());
        assertTrue(read.isActive());
        // The stored string "2000" is parsed back to the same instant.
        assertEquals(new Date(2000), read.getLastChatDate());
    }

    @Test
    void missingDocumentAndOptionalReadFlag() {
        assertNull(ChatConversation.toEntity(null));
        // The double-brace block is an anonymous subclass that sets only the two user ids. The
        // later remove and put succeed, so toFields returns a map that can be changed.
        Map<String, Object> fields = new ChatConversation() {{
            setUserId(1L);
            setOtherUserId(2L);
        }}.toFields();
        fields.remove(ChatConversation.FIELD_IS_READ_MESSAGE);
        // An active value of 2, neither 0 nor 1, reads back as inactive.
        fields.put(ChatConversation.FIELD_IS_ACTIVE, 2);
        // Unlike the first test, the values stay Integer and Long objects and are not turned into
        // strings.
        ChatConversation read = ChatConversation.toEntity(new Document("k", fields, 1.0));
        assertFalse(read.isReadMessage());
        assertFalse(read.isActive());
    }
}
