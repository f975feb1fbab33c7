/*
 * Static helper that reads the current user from the SecurityContextHolder filled by
 * CommonWebSecurityConfig's bearer filter.
 */
package com.dalladex.socialnetwork.ws.common.util;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;

import java.util.Optional;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class SecurityUtil {

    private SecurityUtil() {}

    /**
     * The id of the authenticated user, or null when the request is anonymous.
     */
    public static Long getUserId() {
        return Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
                .map(Authentication::getDetails)
                .filter(AuthUserDetails.class::isInstance)
                .map(details -> ((AuthUserDetails) details).getId())
                .orElse(null);
    }
}
