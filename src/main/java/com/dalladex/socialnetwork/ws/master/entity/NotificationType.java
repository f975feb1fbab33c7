/*
 * Kinds of notification: a post liked or a new chat message.
 */
package com.dalladex.socialnetwork.ws.master.entity;

public enum NotificationType {
    LIKE_POST,
    SEND_NEW_CHAT_MSG
}
