/*
 * Lets static code resolve message keys: Spring's constructor injection stores the MessageSource
 * in a static field, and getMessage formats the key with its arguments for the current locale.
 */
package com.dalladex.socialnetwork.ws.common.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Static access to the application's messages.properties.
 */
@Component
public class MessageSourceUtil {
    private static MessageSource messageSource;

    @Autowired
    public MessageSourceUtil(MessageSource messageSource) {
        MessageSourceUtil.messageSource = messageSource;
    }

    /**
     * Works only after Spring has created this component; until then the static field is null.
     */
    public static String getMessage(String key, Object... args) {
        return messageSource.getMessage(key, args, LocaleContextHolder.getLocale());
    }
}
