/*
 * On a socket disconnect with an authenticated user, logs the user and session IDs and asks the
 * user session service to remove that session.
 */
package com.dalladex.socialnetwork.ws.master.event.handler;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;
import com.dalladex.socialnetwork.ws.common.service.UserSessionService;
import com.dalladex.socialnetwork.ws.master.event.AbstractEventHandler;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(DisconnectEvenHandler.DISCONNECT_EVENT)
public class DisconnectEvenHandler extends AbstractEventHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DisconnectEvenHandler.class);
    /**
     * Bean name under which SocketEvent finds this handler for disconnect events.
     */
    public static final String DISCONNECT_EVENT = "DISCONNECT_EVENT";
    private final UserSessionService userSessionService;

    @Autowired
    public DisconnectEvenHandler(final UserSessionService userSessionService) {
        this.userSessionService = userSessionService;
    }

    @Override
    protected void processEvent() {
        final AuthUserDetails userDetails = getAuthUser();
        final String sessionId = getSocketSessionId();

        if (Objects.nonNull(userDetails)) {
            LOGGER.info("A connection has disconnected with user ID: {}, session ID: {}", userDetails.getId(), sessionId);
            // Unlike connect, which passes the whole user details, removal uses only the user ID
            // and the session ID.
            this.userSessionService.deleteSocketSession(userDetails.getId(), sessionId);
        }
    }
}
