/*
 * JPA access to State rows by Long id, plus a derived lookup by exact name.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.State;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StateRepository extends JpaRepository<State, Long> {
   State findByName(String name);
}
