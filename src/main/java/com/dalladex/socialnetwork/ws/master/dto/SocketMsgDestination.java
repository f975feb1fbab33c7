/*
 * Per-user queue destination templates whose %s is filled in with String.format; the private
 * constructor stops instances being made.
 */
package com.dalladex.socialnetwork.ws.master.dto;

public class SocketMsgDestination {
    public static final String PRIVATE_CHAT_MESSAGE = "/queue/chat-message-user%s";
    public static final String PRIVATE_NOTIFICATION = "/queue/notification-user%s";

    private SocketMsgDestination() {}
}
