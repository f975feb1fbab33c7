/*
 * 400 error that can carry per-field messages; addFieldErrors merges them into the inherited map,
 * and returning this lets the call be chained in a throw statement.
 */
package com.dalladex.socialnetwork.ws.common.exception;

import java.util.Map;

import org.springframework.http.HttpStatus;

public class BadRequestException extends DalladexException {
    public BadRequestException(String message, Object... args) {
        super(HttpStatus.BAD_REQUEST, message, args);
    }

    public BadRequestException addFieldErrors(Map<String, ?> fieldErrors) {
        getFieldErrors().putAll(fieldErrors);
        return this;
    }
}
