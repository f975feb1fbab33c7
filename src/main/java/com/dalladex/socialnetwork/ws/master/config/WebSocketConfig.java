/*
 * Sets up STOMP messaging over WebSocket. Clients connect at /websocket, with SockJS fallback.
 * Each inbound frame passes through the authentication interceptor and the message security rules.
 * Frames sent to /app or /chat destinations go to @MessageMapping handlers. /queue and /topic
 * destinations are relayed to an external STOMP broker, which delivers them to subscribers.
 */
package com.dalladex.socialnetwork.ws.master.config;

import com.dalladex.socialnetwork.ws.master.event.handler.CustomStompErrorHandler;
import com.dalladex.socialnetwork.ws.master.interceptor.AuthChannelInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.SimpMessageType;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.security.config.annotation.web.messaging.MessageSecurityMetadataSourceRegistry;
import org.springframework.security.config.annotation.web.socket.AbstractSecurityWebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketTransportRegistration;

@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig extends AbstractSecurityWebSocketMessageBrokerConfigurer {
    @Autowired
    private AuthChannelInterceptor authChannelInterceptor;
    @Autowired
    private CustomStompErrorHandler customStompErrorHandler;

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        // Only these two origins may open the socket; a page served from any other origin is
        // refused at the handshake.
        registry.addEndpoint("/websocket")
                .setAllowedOrigins("http://localhost:8080", "http://localhost:3000")
                .withSockJS();
        // Shapes the ERROR frames sent back to a client when handling one of its frames fails.
        registry.setErrorHandler(customStompErrorHandler);
    }

    @Override
    public void customizeClientInboundChannel(ChannelRegistration registration) {
        registration.setInterceptors(authChannelInterceptor);
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry registry) {
        // The relay forwards /queue and /topic traffic to a STOMP broker on localhost port 61613
        // with these credentials, so that broker must be running for subscriptions and deliveries
        // to work.
        registry.enableStompBrokerRelay("/queue", "/topic").
                setRelayHost("localhost").
                setRelayPort(61613).
                setClientLogin("guest").
                setClientPasscode("guest");
        // The prefix is stripped before routing; for example, a SEND to /app/message/send reaches
        // the @MessageMapping("/message/send") handler in ChatMessageController.
        registry.setApplicationDestinationPrefixes("/app", "/chat");
    }

    @Override
    protected void configureInbound(MessageSecurityMetadataSourceRegistry messages) {
        // Rules are matched in order. Subscribing to a queue needs an authenticated user; connect,
        // disconnect, other subscribe and heartbeat frames are open to anyone; every other message
        // needs an authenticated user.
        messages.simpSubscribeDestMatchers("/queue/**").authenticated()
                .simpTypeMatchers(SimpMessageType.CONNECT, SimpMessageType.DISCONNECT, SimpMessageType.SUBSCRIBE, SimpMessageType.HEARTBEAT).permitAll()
                .anyMessage().authenticated();
    }

    @Override
    public void configureWebSocketTransport(WebSocketTransportRegistration registration) {
        // 512 * 1024 is 524,288 bytes, or 512 KiB. Inbound messages above that size are rejected,
        // and a session whose unsent outbound data passes the buffer limit may be closed.
        registration.setSendBufferSizeLimit(512 * 1024)
                .setMessageSizeLimit(512 * 1024);
    }

    @Override
    protected boolean sameOriginDisabled() {
        // Returning true turns off the CSRF token check that Spring Security otherwise requires on
        // STOMP CONNECT frames.
        return true;
    }
}
