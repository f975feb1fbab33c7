/*
 * Tracks which socket sessions each user has open, stored as UserSession records in Redis through
 * UserSessionRepository. Adding and removing a socket each read the whole record, change its set
 * and online flag, and save it back. Both are synchronized on this service, so two concurrent
 * changes for the same user cannot both read the old set and drop an id.
 */
package com.dalladex.socialnetwork.ws.common.service;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;
import com.dalladex.socialnetwork.ws.common.entity.UserSession;
import com.dalladex.socialnetwork.ws.common.repository.UserSessionRepository;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserSessionService {

    private final UserSessionRepository userSessionRepository;

    @Autowired
    public UserSessionService(UserSessionRepository userSessionRepository) {
        this.userSessionRepository = userSessionRepository;
    }

    public synchronized void addSocketSession(AuthUserDetails user, String socketSessionId) {
        UserSession userSession = getUserSession(user.getId());
        // A first connect finds no record and builds one with the user's id and name, marked
        // active.
        if (Objects.isNull(userSession)) {
            userSession = new UserSession();
            userSession.setUserId(user.getId());
            userSession.setFullName(user.getFullName());
            userSession.setActive(true);
        }
        // Copies into a fresh HashSet because getSocketSessions may return the immutable empty
        // set; adding an id already present leaves one entry.
        Set<String> socketSessionIds = new HashSet<>(getSocketSessions(userSession));
        socketSessionIds.add(socketSessionId);
        userSession.setSocketSessionIds(socketSessionIds);
        userSession.setOnline(true);
        saveUserSession(userSession);
    }

    public synchronized void deleteSocketSession(Long userId, String socketSessionId) {
        UserSession userSession = getUserSession(userId);
        // An unknown user is ignored, so a disconnect with no earlier connect writes nothing.
        if (Objects.nonNull(userSession)) {
            Set<String> socketSessionIds = new HashSet<>(getSocketSessions(userSession));
            socketSessionIds.remove(socketSessionId);
            userSession.setSocketSessionIds(socketSessionIds);
            // Example: {a, b} minus a leaves {b}, still online; removing b then leaves {} and
            // offline. The record itself is kept, not deleted.
            userSession.setOnline(!socketSessionIds.isEmpty());
            saveUserSession(userSession);
        }
    }

    /**
     * Returns null when the user has never connected.
     */
    public UserSession getUserSession(Long userId) {
        return userSessionRepository.findById(userId).orElse(null);
    }

    public void saveUserSession(UserSession userSession) {
        userSessionRepository.save(userSession);
    }

    /**
     * Public lookup by id; a user with no record gives an empty set.
     */
    public Set<String> getSocketSessions(Long userId) {
        return getSocketSessions(getUserSession(userId));
    }

    private Set<String> getSocketSessions(UserSession userSession) {
        return Objects.isNull(userSession) || Objects.isNull(userSession.getSocketSessionIds()) ?
                Collections.emptySet() : userSession.getSocketSessionIds();
    }
}
