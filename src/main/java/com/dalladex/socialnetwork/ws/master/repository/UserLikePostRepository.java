/*
 * Cassandra records of the posts a user liked. A derived query returns the user's likes among a
 * list of post ids, and a CQL query returns a single like by user and post id.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.UserLikePost;

import java.util.List;
import java.util.UUID;

import org.springframework.data.cassandra.repository.CassandraRepository;
import org.springframework.data.cassandra.repository.Query;

public interface UserLikePostRepository extends CassandraRepository<UserLikePost, Long> {
   List<UserLikePost> findByUserIdAndPostIdIn(Long userId, List<UUID> postIds);

   @Query("select * from user_like_post where user_id = ?0 and post_id = ?1")
   UserLikePost findByPostId(Long userId, UUID postId);
}
