/*
 * Provides the shared harness for the integration tests: a subclass calls login to store a user
 * and get a bearer token, then drives the running server over HTTP through call or over STOMP
 * through Client. The static USERS map links each token to its AuthUserDetails, and
 * mockAuthService makes the mocked auth client answer from that map, so login must run before any
 * request carries the token. await polls a supplier for about five seconds to cover work the
 * server finishes asynchronously. Client connects, then waits until the server lists a socket
 * session for the user, whose id becomes the suffix of every per-user queue destination.
 */
package com.dalladex.socialnetwork.ws.master;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;
import com.dalladex.socialnetwork.ws.common.gateway.DalladexAuthClient;
import com.dalladex.socialnetwork.ws.common.service.UserSessionService;
import com.dalladex.socialnetwork.ws.master.entity.Gender;
import com.dalladex.socialnetwork.ws.master.entity.User;
import com.dalladex.socialnetwork.ws.master.gateway.DalladexAssetClient;
import com.dalladex.socialnetwork.ws.master.repository.StateRepository;
import com.dalladex.socialnetwork.ws.master.repository.UserRepository;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;
import org.springframework.web.socket.sockjs.client.SockJsClient;
import org.springframework.web.socket.sockjs.client.WebSocketTransport;

/**
 * Runs the whole service on a random port against the real stores and broker that
 * scripts/services.sh starts. Only the auth and asset services are mocks: a token "token-ID"
 * belongs to the user registered under ID by {@link #login}.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.mail.port=3025")
public abstract class IntegrationTest {
    /**
     * Static because JUnit makes a new test instance per method while the mock answer reads this
     * map, and concurrent because that answer runs on server request threads; keys are "token-"
     * plus the user id.
     */
    private static final Map<String, AuthUserDetails> USERS = new ConcurrentHashMap<>();

    /**
     * Replaces the real bean in the context, so subclasses can verify calls on these clients, such
     * as cache clears.
     */
    @MockBean
    protected DalladexAuthClient dalladexAuthClient;
    @MockBean
    protected DalladexAssetClient dalladexAssetClient;
    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected UserRepository userRepository;
    @Autowired
    protected StateRepository stateRepository;
    @Autowired
    protected UserSessionService userSessionService;
    @LocalServerPort
    private int port;

    @BeforeEach
    void mockAuthService() {
        // The answer reads the map at call time, so tokens added later by login resolve without
        // restubbing; an unregistered token gets null user info.
        when(dalladexAuthClient.getUserInfo(anyString())).thenAnswer(call -> USERS.get(call.<String>getArgument(0)));
    }

    /**
     * Stores a new user in PostgreSQL and answers for its token; returns the token.
     */
    protected String login(String fullName, Gender gender, int yearOfBirth, String state) {
        User user = new User();
        // A random UUID keeps users from every run distinct in the shared database, where
        // registration rejects a taken username.
        user.setUsername("u" + UUID.randomUUID());
        user.setEmail(user.getUsername() + "@test.local");
        user.setFullName(fullName);
        user.setGender(gender);
        user.setYearOfBirth(yearOfBirth);
        // The state must already exist under exactly this name; the lookup result is stored as is.
        user.setState(stateRepository.findByName(state));
        // The returned entity is used because it carries the generated id the token is built from.
        user = userRepository.save(user);
        AuthUserDetails details = new AuthUserDetails();
        details.setId(user.getId());
        details.setUsername(user.getUsername());
        details.setFullName(fullName);
        // For a user with id 42 the token is "token-42"; idOf reverses this.
        USERS.put("token-" + user.getId(), details);
        return "token-" + user.getId();
    }

    /**
     * Fixed gender, year and state for tests that don't depend on the search filters.
     */
    protected String login(String fullName) {
        return login(fullName, Gender.MALE, 1990, "Hà Nội");
    }

    /**
     * Reads until the value is done, for at most five seconds, and returns the last value read.
     */
    protected static <T> T await(Supplier<T> read, Predicate<T> done) throws InterruptedException {
        // Reads once before checking, so a value that is already done returns with no sleep.
        T value = read.get();
        // 50 tries at 100 ms give the five-second ceiling; when they run out the last value comes
        // back without failing, leaving the assertion to the caller.
        for (int i = 0; i < 50 && !done.test(value); i++) {
            Thread.sleep(100);
            value = read.get();
        }
        return value;
    }

    protected static Long idOf(String token) {
        // Only works on tokens built by login; any other text makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(token.substring("token-".length()));
    }

    protected <T> ResponseEntity<T> call(HttpMethod method, String path, String token, Object body, Class<T> type) {
        HttpHeaders headers = new HttpHeaders();
        // A null token sends no Authorization header, for anonymous requests.
        if (token != null) {
            headers.setBearerAuth(token);
        }
        // TestRestTemplate does not throw on 4xx or 5xx responses, which lets tests assert error
        // status codes.
        return rest.exchange(path, method, new HttpEntity<>(body, headers), type);
    }

    /**
     * A STOMP client over SockJS; errors holds the message of each ERROR frame.
     */
    protected class Client extends StompSessionHandlerAdapter {
        public final StompSession session;
        public final String socketSessionId;
        public final BlockingQueue<String> errors = new LinkedBlockingQueue<>();

        public Client(String token) throws Exception {
            WebSocketStompClient stompClient = new WebSocketStompClient(
                    new SockJsClient(List.of(new WebSocketTransport(new StandardWebSocketClient()))));
            // The Jackson converter turns JSON frame bodies into the type given to subscribe.
            stompClient.setMessageConverter(new MappingJackson2MessageConverter());
            StompHeaders connectHeaders = new StompHeaders();
            if (token != null) {
                // The token travels in the STOMP CONNECT headers, not the HTTP handshake; without
                // one the client connects anonymously.
                connectHeaders.add("token", token);
            }
            // Passing this as the session handler routes ERROR frames to handleFrame below; get
            // fails with a TimeoutException if CONNECTED takes over 10 seconds.
            session = stompClient.connect("http://localhost:" + port + "/websocket", new WebSocketHttpHeaders(),
                    connectHeaders, this).get(10, TimeUnit.SECONDS);
            // Anonymous clients get no socket session id, so their subscribe destinations end in
            // the text "null".
            socketSessionId = token == null ? null : awaitSocketSession(idOf(token));
        }

        private String awaitSocketSession(Long userId) throws InterruptedException {
            // Polls because the server records the session after CONNECT, not during it; if none
            // appears within five seconds, next() throws NoSuchElementException.
            return await(() -> userSessionService.getSocketSessions(userId), sessions -> !sessions.isEmpty()).iterator().next();
        }

        /**
         * Subscribes to one of this user's queues, such as "/queue/chat-message-user".
         */
        public <T> BlockingQueue<T> subscribe(String queuePrefix, Class<T> type) throws InterruptedException {
            BlockingQueue<T> received = new LinkedBlockingQueue<>();
            // For example "/queue/chat-message-user" followed by this client's socket session id.
            session.subscribe(queuePrefix + socketSessionId, new StompFrameHandler() {
                @Override
                public Type getPayloadType(StompHeaders headers) {
                    return type;
                }

                @Override
                @SuppressWarnings("unchecked")
                public void handleFrame(StompHeaders headers, Object payload) {
                    received.add((T) payload);
                }
            });
            // subscribe only sends SUBSCRIBE and does not wait for the server to register it, so
            // without this pause a message sent right afterwards could be missed.
            Thread.sleep(300);
            return received;
        }

        @Override
        public void handleFrame(StompHeaders headers, Object payload) {
            // Keeps the "message" header of the ERROR frame; a frame without one is recorded as
            // "null".
            errors.add(String.valueOf(headers.getFirst("message")));
        }
    }
}
