/*
 * Exercises the notification endpoints by writing notifications directly through
 * NotificationService, then reading them back over HTTP as their owner. The tests cover
 * newest-first paging with a pagingState cursor, the count of new notifications and its reset, and
 * marking a single notification read, including an unknown id and one that is not a UUID.
 */
package com.dalladex.socialnetwork.ws.master;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalladex.socialnetwork.ws.master.entity.Notification;
import com.dalladex.socialnetwork.ws.master.entity.NotificationType;
import com.dalladex.socialnetwork.ws.master.repository.NotificationRepository;
import com.dalladex.socialnetwork.ws.master.service.NotificationService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class NotificationTest extends IntegrationTest {
    @Autowired
    private NotificationService notificationService;
    @Autowired
    private NotificationRepository notificationRepository;

    /**
     * Builds an active LIKE_POST notification with a fresh random id for the token's user; the 5
     * ms pause spaces out consecutive creations so the newest-first order asserted below follows
     * the call order.
     */
    private void notify(String token, String content) throws InterruptedException {
        Notification notification = new Notification();
        notification.setUserId(idOf(token));
        notification.setNotificationId(UUID.randomUUID());
        notification.setType(NotificationType.LIKE_POST);
        notification.setContent(content);
        notification.setActive(true);
        notificationService.createNotification(notification);
        Thread.sleep(5);
    }

    private static List<?> contents(Map<?, ?> page) {
        // Keeps only the content of each entry in "results", in order, so pages compare as plain
        // lists of strings.
        return ((List<Map<?, ?>>) page.get("results")).stream().map(n -> n.get("content")).toList();
    }

    @Test
    void listIsNewestFirstAndPagedByPagingState() throws Exception {
        String token = login("Vũ Lan");
        for (String content : List.of("first", "second", "third")) {
            notify(token, content);
        }
        // Three notifications at page size 2: the first page holds the two newest, "third" then
        // "second", and reports hasNext true.
        Map<?, ?> page = call(HttpMethod.GET, "/notification?pageSize=2", token, null, Map.class).getBody();
        assertEquals(List.of("third", "second"), contents(page));
        assertTrue((Boolean) page.get("hasNext"));
        // The cursor from the first response is passed back as a query parameter; the remaining
        // "first" arrives with hasNext false.
        Map<?, ?> next = call(HttpMethod.GET, "/notification?pageSize=2&pagingState=" + page.get("pagingState"), token, null, Map.class).getBody();
        assertEquals(List.of("first"), contents(next));
        assertFalse((Boolean) next.get("hasNext"));
    }

    @Test
    void counterCountsAndResets() throws Exception {
        String token = login("Vũ Mai");
        // A freshly logged-in user starts at zero new notifications.
        assertEquals(0L, call(HttpMethod.GET, "/notification/total-new", token, null, Long.class).getBody());
        notify(token, "one");
        notify(token, "two");
        // Each created notification adds one to the count, so two calls give 2.
        assertEquals(2L, call(HttpMethod.GET, "/notification/total-new", token, null, Long.class).getBody());
        // The reset answers true and brings the count back to 0.
        assertEquals(Boolean.TRUE, call(HttpMethod.POST, "/notification/reset-total-new", token, null, Boolean.class).getBody());
        assertEquals(0L, call(HttpMethod.GET, "/notification/total-new", token, null, Long.class).getBody());
    }

    @Test
    void readMarksOneNotification() throws Exception {
        String token = login("Vũ Hạnh");
        notify(token, "read me");
        // Reads the stored row directly to learn the notification id that the read endpoint takes;
        // the user has exactly one notification.
        Notification stored = notificationRepository.findByUserId(idOf(token), org.springframework.data.domain.Pageable.ofSize(1)).getContent().get(0);
        String path = "/notification/read/";
        assertEquals(Boolean.TRUE, call(HttpMethod.POST, path + stored.getNotificationId(), token, null, Boolean.class).getBody());
        // Marking read is checked in the repository, not just by the true response.
        assertTrue(notificationRepository.findById(idOf(token), stored.getNotificationId()).isRead());
        // An unknown UUID yields false with a normal response, while "x" cannot be parsed as a
        // UUID and gives 400.
        assertEquals(Boolean.FALSE, call(HttpMethod.POST, path + UUID.randomUUID(), token, null, Boolean.class).getBody());
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, path + "x", token, null, Map.class).getStatusCode());
    }
}
