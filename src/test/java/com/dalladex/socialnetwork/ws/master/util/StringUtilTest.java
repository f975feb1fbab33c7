/*
 * Checks StringUtil. normalize trims, lowercases and strips Vietnamese accents, Đ included, and
 * gives null for null. escapeUUID puts a backslash before each hyphen and unescapeUUID reverses
 * it. parseUUID gives null for a malformed id.
 */
package com.dalladex.socialnetwork.ws.master.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class StringUtilTest {

    @Test
    void normalizeDropsVietnameseAccents() {
        assertEquals("nguyen van dinh", StringUtil.normalize("  Nguyễn Văn Đinh "));
        assertNull(StringUtil.normalize(null));
    }

    @Test
    void uuidEscapingRoundTripsAndBadIdsParseToNull() {
        String id = "123e4567-e89b-12d3-a456-426614174000";
        assertEquals("123e4567\\-e89b\\-12d3\\-a456\\-426614174000", StringUtil.escapeUUID(id));
        assertEquals(id, StringUtil.unescapeUUID(StringUtil.escapeUUID(id)));
        assertNull(StringUtil.parseUUID("not-a-uuid"));
    }
}
