/*
 * Base for socket event handlers: processEvent(event) stores the incoming event, reads the
 * authenticated user from its STOMP headers and runs the subclass's processEvent() only when a
 * user is found. Any exception from that work is logged and swallowed, so a failing handler never
 * reaches the caller.
 */
package com.dalladex.socialnetwork.ws.master.event;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;
import com.dalladex.socialnetwork.ws.master.util.SocketUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.web.socket.messaging.AbstractSubProtocolEvent;

public abstract class AbstractEventHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractEventHandler.class);
    /**
     * Holds the event being handled; the header helpers below read from it, so it must be set
     * before they are called.
     */
    protected AbstractSubProtocolEvent event;

    protected void processEvent(final AbstractSubProtocolEvent event) {
        try {
            this.event = event;
            if (this.isAuthenticated()) {
                this.processEvent();
            }
        } catch (Exception ex) {
            LOGGER.error("Error processing socket event.", ex);
        }
    }

    protected abstract void processEvent();

    private boolean isAuthenticated() {
        return Objects.nonNull(this.getAuthUser());
    }

    protected AuthUserDetails getAuthUser() {
        return SocketUtil.getAuthUser(this.getHeaderAccessor());
    }

    public String getSocketSessionId() {
        return this.getHeaderAccessor().getSessionId();
    }

    /**
     * Creates a new accessor over the stored event's message on each call.
     */
    protected StompHeaderAccessor getHeaderAccessor() {
        return StompHeaderAccessor.wrap(this.event.getMessage());
    }
}
