/*
 * JPA access to posts keyed by a String id, with specification queries and a native SQL lookup of
 * a user's active post. Its single Post return type expects at most one matching row.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.Post;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface PostRepository extends JpaRepository<Post, String>, JpaSpecificationExecutor<Post> {
   @Query(value = "select * from post where user_id = :userId and is_active = true", nativeQuery = true)
   Post findActivePost(Long userId);
}
