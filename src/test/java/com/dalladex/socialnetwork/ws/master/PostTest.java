/*
 * Drives the post endpoints as several logged-in users and checks both the HTTP answers and the
 * rows in PostRepository and NotificationRepository. Posts are created with POST and updated with
 * PUT on "/post" using the same multipart form of content and a small image; postId and as wrap
 * these calls. The tests cover one active post per user, updates and the image cache clear, delete
 * as deactivation, anonymous image download, search by state, gender and year with per-viewer
 * liked and reported flags, like toggling with an owner notification, and report rules.
 */
package com.dalladex.socialnetwork.ws.master;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.verify;

import com.dalladex.socialnetwork.ws.master.entity.Gender;
import com.dalladex.socialnetwork.ws.master.entity.NotificationType;
import com.dalladex.socialnetwork.ws.master.repository.NotificationRepository;
import com.dalladex.socialnetwork.ws.master.repository.PostRepository;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

class PostTest extends IntegrationTest {
    /**
     * Three bytes are enough because imageIsServed compares the downloaded bytes with these
     * exactly.
     */
    private static final byte[] IMAGE = {1, 2, 3};

    @Autowired
    private PostRepository postRepository;
    @Autowired
    private NotificationRepository notificationRepository;

    /**
     * The same form serves POST for create and PUT for update; PUT names no post id, so it targets
     * the user's current post.
     */
    private ResponseEntity<Map> post(HttpMethod method, String token, String content) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("content", content);
        // Overriding getFilename makes the form converter send the part as a file upload; a
        // ByteArrayResource with no filename would go as a plain field.
        form.add("image", new ByteArrayResource(IMAGE) {
            @Override
            public String getFilename() {
                return "image.png";
            }
        });
        return call(method, "/post", token, form, Map.class);
    }

    private String postId(String token) {
        return (String) post(HttpMethod.POST, token, "Tìm bạn đi cà phê").getBody().get("id");
    }

    /**
     * Returns only the body, for steps whose status code is not asserted.
     */
    private <T> T as(String token, HttpMethod method, String path, Class<T> type) {
        return call(method, path, token, null, type).getBody();
    }

    @Test
    void createKeepsOneActivePost() {
        String token = login("Hoàng Yến");
        String first = postId(token);
        String second = postId(token);
        // Creating a second post deactivates the first, and the user's current post becomes the
        // second.
        assertFalse(postRepository.findById(first).get().isActive());
        assertEquals(second, as(token, HttpMethod.GET, "/post/user-post", Map.class).get("id"));
        // Content of only a space is rejected with 400.
        assertEquals(HttpStatus.BAD_REQUEST, post(HttpMethod.POST, token, " ").getStatusCode());
    }

    @Test
    void updateChangesContentAndClearsTheImageCache() {
        String token = login("Hoàng Long");
        // PUT before the user has any post gives 404, since it updates the current post.
        assertEquals(HttpStatus.NOT_FOUND, post(HttpMethod.PUT, token, "nothing yet").getStatusCode());
        String id = postId(token);
        assertEquals("đã sửa", post(HttpMethod.PUT, token, "đã sửa").getBody().get("content"));
        // Mockito's verify expects exactly one call with this post id.
        verify(dalladexAssetClient).clearPostImageCache(id);
    }

    @Test
    void deleteDeactivates() {
        String token = login("Hoàng Nga");
        String id = postId(token);
        assertEquals(Boolean.TRUE, as(token, HttpMethod.DELETE, "/post/" + id, Boolean.class));
        // After deletion the user has no current post, so the body is null.
        assertNull(as(token, HttpMethod.GET, "/post/user-post", Map.class));
        // Deleting an id that matches no post gives 404.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.DELETE, "/post/" + UUID.randomUUID(), token, null, Map.class).getStatusCode());
    }

    @Test
    void imageIsServed() {
        String token = login("Hoàng Phúc");
        // No token: the image endpoint needs no login.
        assertArrayEquals(IMAGE, as(null, HttpMethod.GET, "/post/image/" + postId(token), byte[].class));
    }

    @Test
    void searchFiltersByOwnerAndFlagsLikesAndReports() {
        // A random year between 1000 and 1899 makes the filter match only users made in this run,
        // since the database persists and the other tests use years near 1990.
        int year = ThreadLocalRandom.current().nextInt(1000, 1900);
        // The searcher matches the filter and has a post, yet only the three owners' posts come
        // back across both pages, so search leaves out the viewer's own posts.
        String searcher = login("Người Tìm", Gender.FEMALE, year, "Cần Thơ");
        postId(searcher);
        List<String> matching = List.of(
                postId(login("Chủ Một", Gender.FEMALE, year, "Cần Thơ")),
                postId(login("Chủ Hai", Gender.FEMALE, year, "Cần Thơ")),
                postId(login("Chủ Ba", Gender.FEMALE, year, "Cần Thơ")));
        // Each of these two misses one filter, gender or state, and must not appear.
        postId(login("Khác Giới", Gender.MALE, year, "Cần Thơ"));
        postId(login("Khác Tỉnh", Gender.FEMALE, year, "Hà Nội"));
        // Liking the newest matching post and reporting the middle one lets the flags be checked
        // per entry.
        as(searcher, HttpMethod.POST, "/post/like/" + matching.get(2), Boolean.class);
        as(searcher, HttpMethod.POST, "/post/report/" + matching.get(1), Boolean.class);

        String query = "/post/search?location=Cần Thơ&gender=FEMALE&yearOfBirth=" + year + "&pageSize=2";
        Map<?, ?> page = as(searcher, HttpMethod.GET, query, Map.class);
        List<Map<?, ?>> results = (List<Map<?, ?>>) page.get("results");
        // Newest first at page size 2: the third created post, then the second.
        assertEquals(List.of(matching.get(2), matching.get(1)), results.stream().map(p -> p.get("id")).toList());
        assertEquals(List.of(true, false), results.stream().map(p -> p.get("liked")).toList());
        assertEquals(List.of(false, true), results.stream().map(p -> p.get("reported")).toList());
        assertEquals(true, page.get("hasNext"));
        // Pages count from 0, so page=1 holds the one remaining, oldest post, with hasNext false.
        Map<?, ?> last = as(searcher, HttpMethod.GET, query + "&page=1", Map.class);
        assertEquals(List.of(matching.get(0)), ((List<Map<?, ?>>) last.get("results")).stream().map(p -> p.get("id")).toList());
        assertEquals(false, last.get("hasNext"));

        // Anonymous: the same posts, neither liked nor reported.
        List<Map<?, ?>> anonymous = (List<Map<?, ?>>) as(null, HttpMethod.GET, query, Map.class).get("results");
        // Without a token the same posts come back in the same order.
        assertEquals(results.stream().map(p -> p.get("id")).toList(), anonymous.stream().map(p -> p.get("id")).toList());
        assertEquals(List.of(false, false), anonymous.stream().map(p -> p.get("liked")).toList());
        assertEquals(List.of(false, false), anonymous.stream().map(p -> p.get("reported")).toList());
    }

    @Test
    void likeTogglesAndNotifiesTheOwnerOnLike() {
        String owner = login("Chủ Bài");
        String fan = login("Người Thích");
        String id = postId(owner);
        String path = "/post/like/";
        // The first like answers true and raises the count to 1; the same user liking again
        // answers false and lowers it back to 0.
        assertEquals(Boolean.TRUE, as(fan, HttpMethod.POST, path + id, Boolean.class));
        assertEquals(1, postRepository.findById(id).get().getNumberOfLike());
        assertEquals(Boolean.FALSE, as(fan, HttpMethod.POST, path + id, Boolean.class));
        assertEquals(0, postRepository.findById(id).get().getNumberOfLike());
        // Two like calls leave one LIKE_POST notification, so only liking notifies, and the
        // owner's new count is 1.
        assertEquals(List.of(NotificationType.LIKE_POST), notificationRepository.findByUserId(idOf(owner), Pageable.ofSize(5))
                .map(n -> n.getType()).getContent());
        assertEquals(1L, as(owner, HttpMethod.GET, "/notification/total-new", Long.class));

        // Liking one's own post or a non-UUID id gives 400; an unknown id gives 404.
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, path + id, owner, null, Map.class).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, path + "x", fan, null, Map.class).getStatusCode());
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.POST, path + UUID.randomUUID(), fan, null, Map.class).getStatusCode());
        as(owner, HttpMethod.DELETE, "/post/" + id, Boolean.class);
        // Once the owner deletes the post, liking it gives 404 like an unknown id.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.POST, path + id, fan, null, Map.class).getStatusCode());
    }

    @Test
    void reportOnceAndNotOwnPost() {
        String owner = login("Chủ Bài");
        String reporter = login("Người Báo");
        String id = postId(owner);
        // A first report answers true and sets the count to 1; a repeat by the same reporter and a
        // report by the owner both give 400.
        assertEquals(Boolean.TRUE, as(reporter, HttpMethod.POST, "/post/report/" + id, Boolean.class));
        assertEquals(1, postRepository.findById(id).get().getNumberOfReport());
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, "/post/report/" + id, reporter, null, Map.class).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, "/post/report/" + id, owner, null, Map.class).getStatusCode());
    }
}
