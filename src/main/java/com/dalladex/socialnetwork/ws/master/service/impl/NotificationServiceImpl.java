/*
 * Keeps per-user notifications and a separate per-user counter of new ones, each in its own
 * repository. createNotification saves the notification and then creates or increments the
 * recipient's NotificationTotal. getTotalNewNotification reads that counter and
 * resetTotalNotification sets it to zero, while readNotification only flips a notification's read
 * flag and leaves the counter as it is. mapEntity2DTO overrides the base mapping to expose the
 * notification UUID as a string id.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageRequest;
import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;
import com.dalladex.socialnetwork.ws.common.exception.BadRequestException;
import com.dalladex.socialnetwork.ws.common.service.BaseCassandraService;
import com.dalladex.socialnetwork.ws.common.util.SecurityUtil;
import com.dalladex.socialnetwork.ws.master.dto.NotificationDTO;
import com.dalladex.socialnetwork.ws.master.entity.Notification;
import com.dalladex.socialnetwork.ws.master.entity.NotificationTotal;
import com.dalladex.socialnetwork.ws.master.repository.NotificationRepository;
import com.dalladex.socialnetwork.ws.master.repository.NotificationTotalRepository;
import com.dalladex.socialnetwork.ws.master.service.NotificationService;
import com.dalladex.socialnetwork.ws.master.util.StringUtil;

import java.util.Objects;
import java.util.UUID;

import org.modelmapper.ModelMapper;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Slice;
import org.springframework.stereotype.Service;

@Service
public class NotificationServiceImpl extends BaseCassandraService<Notification, NotificationDTO>
        implements NotificationService {

    private final NotificationRepository notificationRepository;
    private final NotificationTotalRepository notificationTotalRepository;

    @Autowired
    public NotificationServiceImpl(NotificationRepository notificationRepository,
                                   NotificationTotalRepository notificationTotalRepository) {
        // A new ModelMapper is created here rather than injected, unlike ChatMessageServiceImpl.
        super(notificationRepository, new ModelMapper());
        this.notificationRepository = notificationRepository;
        this.notificationTotalRepository = notificationTotalRepository;
    }

    @Override
    public CassandraPageResponse<NotificationDTO> getNotifications(CassandraPageRequest request) {
        Slice<Notification> pageResults =
                notificationRepository.findByUserId(SecurityUtil.getUserId(), request.getPageableRequest());
        return buildPageData(pageResults);
    }

    @Override
    public long getTotalNewNotification() {
        // A user with no counter row yet reads as 0.
        return notificationTotalRepository.findById(SecurityUtil.getUserId())
                .map(NotificationTotal::getTotal).orElse(0);
    }

    @Override
    public boolean readNotification(String id) {
        // A null from StringUtil.parseUUID counts as an invalid ID and is rejected with a message
        // key.
        UUID notificationId = StringUtil.parseUUID(id);
        if (Objects.isNull(notificationId)) {
            throw new BadRequestException("validation.notification.id.invalid");
        }

        // The lookup is by the signed-in user and the notification id. A miss returns false rather
        // than throwing, and the new-notification counter is not lowered either way.
        Notification notification = this.notificationRepository.findById(SecurityUtil.getUserId(), notificationId);
        if (Objects.nonNull(notification)) {
            notification.setRead(true);
            notificationRepository.save(notification);
            return true;
        }
        return false;
    }

    @Override
    public boolean resetTotalNotification() {
        // A missing counter means there is nothing to reset; the method returns true in both
        // cases.
        this.notificationTotalRepository.findById(SecurityUtil.getUserId())
                .ifPresent(notificationTotal -> {
                    notificationTotal.setTotal(0);
                    notificationTotalRepository.save(notificationTotal);
                });
        return true;
    }

    @Override
    public void createNotification(Notification notification) {
        // Saves the notification first and then bumps the recipient's counter: a missing row is
        // created with total 1, and an existing total of 4 becomes 5.
        this.notificationRepository.save(notification);
        NotificationTotal notificationTotal =
                notificationTotalRepository.findById(notification.getUserId()).orElse(null);
        if (Objects.isNull(notificationTotal)) {
            NotificationTotal total = new NotificationTotal();
            total.setTotal(1);
            total.setUserId(notification.getUserId());
            this.notificationTotalRepository.save(total);
        } else {
            notificationTotal.setTotal(notificationTotal.getTotal() + 1);
            notificationTotalRepository.save(notificationTotal);
        }
    }

    @Override
    public NotificationDTO mapEntity2DTO(Notification notification) {
        NotificationDTO notificationDTO = new NotificationDTO();
        BeanUtils.copyProperties(notification, notificationDTO);
        notificationDTO.setId(notification.getNotificationId().toString());
        return notificationDTO;
    }
}
