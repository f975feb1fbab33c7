/*
 * Cassandra records of the posts a user reported. A derived query returns the user's reports among
 * a list of post ids, and a CQL query returns a single report by user and post id.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.UserReportPost;

import java.util.List;
import java.util.UUID;

import org.springframework.data.cassandra.repository.CassandraRepository;
import org.springframework.data.cassandra.repository.Query;

public interface UserReportPostRepository extends CassandraRepository<UserReportPost, Long> {
   List<UserReportPost> findByUserIdAndPostIdIn(Long userId, List<UUID> postIds);

   @Query("select * from user_report_post where user_id = ?0 and post_id = ?1")
   UserReportPost findByPostId(Long userId, UUID postId);
}
