/*
 * Plain CRUD access to NotificationTotal records by Long id, with no custom queries.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.master.entity.NotificationTotal;

import org.springframework.data.repository.CrudRepository;

public interface NotificationTotalRepository extends CrudRepository<NotificationTotal, Long> {
}
