/*
 * Kinds of socket message: new chat message, post liked, chat message locked or sent.
 */
package com.dalladex.socialnetwork.ws.master.dto;

public enum SocketMsgCode {
    NEW_CHAT_MESSAGE,
    NEW_POST_LIKED,
    CHAT_MESSAGE_LOCKED,
    CHAT_MESSAGE_SENT
}
