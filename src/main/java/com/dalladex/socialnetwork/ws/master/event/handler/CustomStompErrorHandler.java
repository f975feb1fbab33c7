package com.dalladex.socialnetwork.ws.master.event.handler;

import org.springframework.core.NestedExceptionUtils;
import org.springframework.messaging.Message;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.messaging.StompSubProtocolErrorHandler;

/**
 * A refused client frame is answered with an ERROR frame whose message is the root reason, for
 * example "Access is denied", rather than the channel's wrapping exception.
 */
@Component
public class CustomStompErrorHandler extends StompSubProtocolErrorHandler {

    @Override
    public Message<byte[]> handleClientMessageProcessingError(Message<byte[]> clientMessage, Throwable ex) {
        return super.handleClientMessageProcessingError(clientMessage, NestedExceptionUtils.getMostSpecificCause(ex));
    }
}
