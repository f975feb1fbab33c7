/*
 * Redis record of one user's socket connections, stored under the user_session hash and keyed by
 * userId through @Id. UserSessionService reads it, changes the set and flags, and saves it back
 * whole each time a socket opens or closes.
 */
package com.dalladex.socialnetwork.ws.common.entity;

import java.util.HashSet;
import java.util.Set;

import org.springframework.data.annotation.Id;
import org.springframework.data.redis.core.RedisHash;

/**
 * A user's live socket sessions, one Redis hash per user id. online is true while any is left.
 */
@RedisHash("user_session")
public class UserSession {
    @Id
    private Long userId;
    private String fullName;
    private boolean active;
    /**
     * Kept in step with socketSessionIds by UserSessionService: set true after any add and false
     * once a removal empties the set.
     */
    private boolean online;
    /**
     * Starts empty rather than null, but a setter or a stored record can still leave it null,
     * which UserSessionService.getSocketSessions treats as empty.
     */
    private Set<String> socketSessionIds = new HashSet<>();

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Set<String> getSocketSessionIds() {
        return socketSessionIds;
    }

    public void setSocketSessionIds(Set<String> socketSessionIds) {
        this.socketSessionIds = socketSessionIds;
    }
}
