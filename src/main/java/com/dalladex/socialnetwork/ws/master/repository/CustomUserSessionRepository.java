/*
 * Exposes the shared UserSessionRepository in this module's package without adding members.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.common.repository.UserSessionRepository;

public interface CustomUserSessionRepository extends UserSessionRepository {
}
