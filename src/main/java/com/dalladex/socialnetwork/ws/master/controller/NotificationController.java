/*
 * Lets a client page through notifications, count new ones, reset that count and mark one
 * notification as read, all through NotificationService. No handler takes a user id, so the
 * service decides whose notifications are affected.
 */
package com.dalladex.socialnetwork.ws.master.controller;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageRequest;
import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;
import com.dalladex.socialnetwork.ws.master.dto.NotificationDTO;
import com.dalladex.socialnetwork.ws.master.service.NotificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/notification")
public class NotificationController {

    private final NotificationService notificationService;

    @Autowired
    public NotificationController(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    /**
     * Paging fields are bound from query parameters onto CassandraPageRequest.
     */
    @GetMapping
    public CassandraPageResponse<NotificationDTO> getNotifications(@ModelAttribute CassandraPageRequest requestParams){
        return notificationService.getNotifications(requestParams);
    }

    /**
     * The count is returned as a bare number, which forms the whole response body.
     */
    @GetMapping("/total-new")
    public long getTotalNewNotification(){
        return notificationService.getTotalNewNotification();
    }

    /**
     * The notification id is taken from the path as a string and passed on unchanged.
     */
    @PostMapping("/read/{id}")
    public boolean readNotification(@PathVariable String id){
        return notificationService.readNotification(id);
    }

    /**
     * A POST with no body; the boolean result comes straight from the service.
     */
    @PostMapping("/reset-total-new")
    public boolean resetTotalNotification(){
        return notificationService.resetTotalNotification();
    }
}
