/*
 * Checks the STOMP side: connecting with a token creates an online UserSession carrying the user's
 * full name, subscribing writes a log line, and disconnecting marks the user offline and removes
 * its socket sessions. Anonymous clients are refused both sending a message and subscribing to a
 * user queue, each through an ERROR frame. OutputCaptureExtension supplies the captured console
 * output.
 */
package com.dalladex.socialnetwork.ws.master;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalladex.socialnetwork.ws.common.entity.UserSession;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class SocketSessionTest extends IntegrationTest {

    @Test
    void connectSubscribeAndDisconnectTrackTheUserSession(CapturedOutput output) throws Exception {
        String token = login("Phạm Minh");
        Client client = new Client(token);
        // Read straight after the constructor, which has already waited for the socket session to
        // be recorded.
        UserSession session = userSessionService.getUserSession(idOf(token));
        assertTrue(session.isOnline());
        assertEquals("Phạm Minh", session.getFullName());

        client.subscribe("/queue/notification-user", Map.class);
        // The subscribe pause gives the server time to print the line before it is checked.
        assertTrue(output.getOut().contains("new subscribe"));

        client.session.disconnect();
        // Disconnect is handled asynchronously, so await polls until the session reads offline.
        assertFalse(await(() -> userSessionService.getUserSession(idOf(token)), current -> !current.isOnline()).isOnline());
        assertTrue(userSessionService.getSocketSessions(idOf(token)).isEmpty());
    }

    @Test
    void sendAndQueueSubscribeWithoutTokenAreRefused() throws Exception {
        Client anonymous = new Client(null);
        // The refusal comes back as an ERROR frame, which the client queues; poll waits up to 10
        // seconds for it.
        anonymous.session.send("/app/message/send", Map.of("toUserId", 1, "type", "TEXT", "content", "hi"));
        assertEquals("Access is denied", anonymous.errors.poll(10, TimeUnit.SECONDS));

        Client listener = new Client(null);
        // An anonymous client subscribes to the prefix followed by "null", since it has no socket
        // session id.
        listener.subscribe("/queue/notification-user", Map.class);
        assertEquals("Access is denied", listener.errors.poll(10, TimeUnit.SECONDS));
    }
}
