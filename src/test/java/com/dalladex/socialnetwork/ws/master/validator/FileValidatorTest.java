/*
 * Tests FileValidator against a config that allows only image/png avatars of at most 4 bytes. Each
 * rejection is a BadRequestException whose message is a validation key. The cases cover a null
 * file, empty content, a wrong type and an oversized file, and a check type with no config entry
 * accepts anything.
 */
package com.dalladex.socialnetwork.ws.master.validator;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dalladex.socialnetwork.ws.common.exception.BadRequestException;
import com.dalladex.socialnetwork.ws.master.config.FileUploadCheckConfig;
import com.dalladex.socialnetwork.ws.master.config.FileUploadConfig;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class FileValidatorTest {

    /**
     * Shared by the tests that expect no exception; rejection builds its own validator for each
     * call.
     */
    private final FileValidator validator = new FileValidator(avatarConfig());

    private static FileUploadConfig avatarConfig() {
        FileUploadCheckConfig check = new FileUploadCheckConfig();
        check.setSupportedTypes(List.of("image/png"));
        // The limit includes 4 itself, since 4 bytes passes below and 5 bytes fails.
        check.setMaxSize(4);
        FileUploadConfig config = new FileUploadConfig();
        // The map key must match the CheckType enum name, USER_AVATAR, for this check to apply.
        config.getFileUploadCheck().put("USER_AVATAR", check);
        return config;
    }

    private static String rejection(MockMultipartFile file) {
        // Returns the exception's message, so each case can compare it against a validation key.
        return assertThrows(BadRequestException.class,
                () -> new FileValidator(avatarConfig()).validate(FileValidator.CheckType.USER_AVATAR, file)).getMessage();
    }

    @Test
    void configuredCheckRejectsBadFiles() {
        assertEquals("validation.upload-file.not-null", rejection(null));
        assertEquals("validation.upload-file.empty-content", rejection(new MockMultipartFile("f", "a.png", "image/png", new byte[0])));
        // The content is not empty, so this case gets past the empty check and fails only on type.
        assertEquals("validation.upload-file.unsupported-file-type", rejection(new MockMultipartFile("f", "a.gif", "image/gif", new byte[2])));
        // The type is allowed, so only the size fails: 5 bytes is over the limit of 4.
        assertEquals("validation.upload-file.exceed-max-size", rejection(new MockMultipartFile("f", "a.png", "image/png", new byte[5])));
        assertDoesNotThrow(() -> validator.validate(FileValidator.CheckType.USER_AVATAR,
                new MockMultipartFile("f", "a.png", "image/png", new byte[4])));
    }

    @Test
    void uncheckedTypeLetsAnythingThrough() {
        // USER_POST has no config entry, so even a null file passes, whereas USER_AVATAR rejects
        // null.
        assertDoesNotThrow(() -> validator.validate(FileValidator.CheckType.USER_POST, null));
    }
}
