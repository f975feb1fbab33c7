/*
 * JPA access to users by Long id, with derived single-result lookups by exact username and by
 * email.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.User;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<User, Long> {
   User findByUsername(String username);

   User findByEmail(String email);
}
