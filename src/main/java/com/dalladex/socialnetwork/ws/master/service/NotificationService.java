/*
 * Declares paging the signed-in user's notifications, reading and zeroing their counter of new
 * ones, marking one as read, and storing a new notification for any user, which the implementation
 * also counts.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageRequest;
import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;
import com.dalladex.socialnetwork.ws.master.dto.NotificationDTO;
import com.dalladex.socialnetwork.ws.master.entity.Notification;

public interface NotificationService {

    CassandraPageResponse<NotificationDTO> getNotifications(CassandraPageRequest request);

    long getTotalNewNotification();

    boolean readNotification(String notificationId);

    boolean resetTotalNotification();

    void createNotification(Notification notification);
}
