/*
 * On a socket connect with an authenticated user, logs the user and session IDs and registers the
 * session with the user session service.
 */
package com.dalladex.socialnetwork.ws.master.event.handler;

import com.dalladex.socialnetwork.ws.common.service.UserSessionService;
import com.dalladex.socialnetwork.ws.master.event.AbstractEventHandler;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(ConnectEventHandler.CONNECT_EVENT)
public class ConnectEventHandler extends AbstractEventHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectEventHandler.class);
    /**
     * Bean name under which SocketEvent finds this handler for connect events.
     */
    public static final String CONNECT_EVENT = "CONNECT_EVENT";
    private final UserSessionService userSessionService;

    @Autowired
    public ConnectEventHandler(final UserSessionService userSessionService) {
        this.userSessionService = userSessionService;
    }

    @Override
    protected void processEvent() {
        final var userDetail = getAuthUser();
        final var sessionId = getSocketSessionId();

        // Repeats the base class's authentication check; getAuthUser re-reads the headers on each
        // call.
        if (Objects.nonNull(userDetail)) {
            LOGGER.info("A new connection has established with user ID: {}, session ID: {}", userDetail.getId(), sessionId);
            userSessionService.addSocketSession(userDetail, sessionId);
        }
    }
}
