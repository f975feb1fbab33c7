/*
 * Role names; USER is the only value defined.
 */
package com.dalladex.socialnetwork.ws.common.entity;

public enum UserRole {
    USER
}
