package com.dalladex.socialnetwork.ws.common.repository;

import com.dalladex.socialnetwork.ws.common.entity.UserSession;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Each module declares its own interface over this one, so that its repository scan creates it.
 */
@NoRepositoryBean
public interface UserSessionRepository extends CrudRepository<UserSession, Long> {
}
