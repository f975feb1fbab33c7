/*
 * Turns any DalladexException or subclass that escapes a controller into a response with the
 * exception's own HTTP status and a JSON body holding that status, the message and the field
 * errors.
 */
package com.dalladex.socialnetwork.ws.common.exception;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class DalladexExceptionHandler {

    @ExceptionHandler(DalladexException.class)
    public ResponseEntity<Map<String, Object>> handleDalladexException(DalladexException ex) {
        // LinkedHashMap keeps the keys in insertion order in the serialized body: status, message,
        // fieldErrors.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", ex.getStatus().value());
        body.put("message", ex.getMessage());
        body.put("fieldErrors", ex.getFieldErrors());
        return ResponseEntity.status(ex.getStatus()).body(body);
    }
}
