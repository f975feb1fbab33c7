/*
 * Cassandra access to notifications. A paged derived query reads a user's notifications, and a CQL
 * query fetches one notification by user and notification id. ALLOW FILTERING lets Cassandra run
 * that query even where it would otherwise refuse it as needing filtering.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.Notification;

import java.util.UUID;

import org.springframework.data.cassandra.repository.CassandraRepository;
import org.springframework.data.cassandra.repository.Query;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;

public interface NotificationRepository extends CassandraRepository<Notification, Long> {
   Slice<Notification> findByUserId(Long userId, Pageable pageable);

   @Query("select * from notification where user_id = ?0 and " +
         "notification_id = ?1 allow filtering")
   Notification findById(Long userId, UUID notificationId);
}
