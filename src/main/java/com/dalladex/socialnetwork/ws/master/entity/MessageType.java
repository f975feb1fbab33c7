/*
 * Kinds of message content: plain text or an image.
 */
package com.dalladex.socialnetwork.ws.master.entity;

public enum MessageType {
    TEXT,
    IMAGE
}
