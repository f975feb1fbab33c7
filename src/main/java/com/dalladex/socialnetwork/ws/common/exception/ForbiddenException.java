/*
 * Error answered with 403; its message takes "{}" arguments as the parent does.
 */
package com.dalladex.socialnetwork.ws.common.exception;

import org.springframework.http.HttpStatus;

public class ForbiddenException extends DalladexException {
    public ForbiddenException(String message, Object... args) {
        super(HttpStatus.FORBIDDEN, message, args);
    }
}
