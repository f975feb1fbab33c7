/*
 * Gender values an entity can hold: MALE or FEMALE.
 */
package com.dalladex.socialnetwork.ws.master.entity;

public enum Gender {
    MALE,
    FEMALE
}
