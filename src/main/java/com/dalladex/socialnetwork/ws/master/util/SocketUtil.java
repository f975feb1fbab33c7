/*
 * Reads the authenticated user and native headers from STOMP message headers.
 */
package com.dalladex.socialnetwork.ws.master.util;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;

import java.util.Optional;

import org.springframework.messaging.simp.SimpMessageHeaderAccessor;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

public class SocketUtil {

    private SocketUtil() {}

    /**
     * A null accessor or a missing user yields null. A principal that is not a
     * UsernamePasswordAuthenticationToken, or details that are not AuthUserDetails, throw
     * ClassCastException.
     */
    public static AuthUserDetails getAuthUser(StompHeaderAccessor headerAccessor) {
        return (AuthUserDetails) Optional.ofNullable(headerAccessor).map(SimpMessageHeaderAccessor::getUser)
                .map(authUser -> (UsernamePasswordAuthenticationToken) authUser)
                .map(AbstractAuthenticationToken::getDetails)
                .orElse(null);
    }

    public static String getHeader(StompHeaderAccessor headerAccessor, String headerName) {
        // Unlike getAuthUser, a null accessor throws here. It returns the first value of the
        // native header, or null when absent.
        return headerAccessor.getFirstNativeHeader(headerName);
    }

}
