/*
 * Holds string helpers: lenient UUID parsing, lowercase accent-free normalization, and escaping
 * hyphens in UUID strings for the conversation ids.
 */
package com.dalladex.socialnetwork.ws.master.util;

import java.text.Normalizer;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(StringUtil.class);

    private StringUtil() {}

    /**
     * Invalid or null input is logged and returns null, so callers must check for null.
     */
    public static UUID parseUUID(String uuidStr) {
        try {
            return UUID.fromString(uuidStr);
        } catch (Exception ex) {
            LOGGER.error("Invalid UUID [{}]", uuidStr, ex);
            return null;
        }
    }

    public static String normalize(String input) {
        try {
            if (Objects.isNull(input)) {
                return null;
            }

            // Trim, decompose, strip combining marks, map đ and Đ to d, then lowercase; for
            // example " Đặng " becomes "dang".
            String normalizeStr = Normalizer.normalize(input.trim(), Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(normalizeStr).replaceAll("")
                    .replaceAll("[đĐ]", "d")
                    .toLowerCase();
        } catch (Exception ex) {
            LOGGER.error("Failed to normalize string [{}]", input, ex);
            return null;
        }
    }

    public static String escapeUUID(String uuid) {
        // Each hyphen becomes a backslash and hyphen, so "a-b" becomes "a\-b". Applying it twice
        // doubles the backslashes.
        return uuid.replaceAll("-", "\\\\-");
    }

    public static String unescapeUUID(String uuid) {
        // Reverses one application of escapeUUID, turning "a\-b" back into "a-b". Strings without
        // escapes come back unchanged.
        return uuid.replaceAll("\\\\-", "-");
    }

}
