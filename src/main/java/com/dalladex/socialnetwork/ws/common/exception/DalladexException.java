package com.dalladex.socialnetwork.ws.common.exception;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.helpers.MessageFormatter;
import org.springframework.http.HttpStatus;

/**
 * Each "{}" in the message takes the next argument. Clients receive the status, the message and
 * any field errors (see DalladexExceptionHandler).
 */
public class DalladexException extends RuntimeException {
    private final HttpStatus status;
    private final Map<String, Object> fieldErrors = new HashMap<>();

    public DalladexException(String message, Object... args) {
        this(HttpStatus.INTERNAL_SERVER_ERROR, message, args);
    }

    protected DalladexException(HttpStatus status, String message, Object... args) {
        super(MessageFormatter.arrayFormat(message, args).getMessage());
        this.status = status;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public Map<String, Object> getFieldErrors() {
        return fieldErrors;
    }
}
