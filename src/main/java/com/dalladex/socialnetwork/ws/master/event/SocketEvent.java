/*
 * Receives Spring's connect, disconnect and subscribe session events and passes each to a handler
 * bean looked up by name through the factory. Connect and disconnect use the name constants
 * declared by their handler classes; subscribe relies on a literal bean name.
 */
package com.dalladex.socialnetwork.ws.master.event;

import com.dalladex.socialnetwork.ws.master.event.handler.ConnectEventHandler;
import com.dalladex.socialnetwork.ws.master.event.handler.DisconnectEvenHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.messaging.SessionConnectEvent;
import org.springframework.web.socket.messaging.SessionDisconnectEvent;
import org.springframework.web.socket.messaging.SessionSubscribeEvent;

@Component
public class SocketEvent {
    private final SocketEventHandlerFactory socketEventHandlerFactory;

    @Autowired
    public SocketEvent(final SocketEventHandlerFactory socketEventHandlerFactory) {
        this.socketEventHandlerFactory = socketEventHandlerFactory;
    }

    @EventListener
    public void handleConnectEvent(final SessionConnectEvent event) {
        // The handler is fetched for every event, and processEvent stores the event on it before
        // checking authentication.
        socketEventHandlerFactory.getEventHandler(ConnectEventHandler.CONNECT_EVENT).processEvent(event);
    }

    @EventListener
    public void handleDisconnectEvent(final SessionDisconnectEvent event) {
        socketEventHandlerFactory.getEventHandler(DisconnectEvenHandler.DISCONNECT_EVENT).processEvent(event);
    }

    @EventListener
    public void handleSubscribeEvent(final SessionSubscribeEvent event) {
        // SubscribeEventHandler is registered under its default bean name.
        socketEventHandlerFactory.getEventHandler("subscribeEventHandler").processEvent(event);
    }
}
