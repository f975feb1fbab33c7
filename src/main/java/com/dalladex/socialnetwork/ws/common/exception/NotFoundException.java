/*
 * Error answered with 404, with the message formatted from "{}" placeholders.
 */
package com.dalladex.socialnetwork.ws.common.exception;

import org.springframework.http.HttpStatus;

public class NotFoundException extends DalladexException {
    public NotFoundException(String message, Object... args) {
        super(HttpStatus.NOT_FOUND, message, args);
    }
}
