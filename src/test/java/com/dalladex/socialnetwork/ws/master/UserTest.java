/*
 * Covers registration with its activation mail, public profiles, profile updates that reach the
 * socket session and chat conversations, avatar upload and download, and the list of states, all
 * over HTTP. A GreenMail SMTP server runs for the whole class on the port of its standard test
 * setup, which the spring.mail.port property on IntegrationTest points at, so sent mail can be
 * read back.
 */
package com.dalladex.socialnetwork.ws.master;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.dalladex.socialnetwork.ws.master.entity.User;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.util.LinkedMultiValueMap;

class UserTest extends IntegrationTest {
    /**
     * One server serves every test in the class, so mail from earlier registrations stays in it;
     * the registration test therefore picks its mail by recipient.
     */
    private static final GreenMail MAIL = new GreenMail(ServerSetupTest.SMTP);

    @Autowired
    private BCryptPasswordEncoder passwordEncoder;

    @BeforeAll
    static void startMailServer() {
        MAIL.start();
    }

    @AfterAll
    static void stopMailServer() {
        MAIL.stop();
    }

    private ResponseEntity<Map> register(String username, String email, String state) {
        // Every field is given, with a fixed password, name, gender and year; only username, email
        // and state vary.
        Map<String, Object> body = Map.of("username", username, "password", "mật khẩu", "email", email,
                "fullName", "Đặng Thu", "state", state, "gender", "FEMALE", "yearOfBirth", 1995);
        return call(HttpMethod.POST, "/auth/register", null, body, Map.class);
    }

    @Test
    void registrationStoresTheUserAndMailsTheActivationLink() throws Exception {
        String username = "thu" + UUID.randomUUID();
        ResponseEntity<Map> created = register(username, username + "@test.local", "Hà Nội");
        // The response must expose neither the password nor the token.
        assertFalse(created.getBody().containsKey("password") || created.getBody().containsKey("token"));
        User user = userRepository.findByUsername(username);
        // Only a hash is stored, checked with the application's BCrypt encoder.
        assertTrue(passwordEncoder.matches("mật khẩu", user.getPassword()));
        // Waits up to 10 seconds for at least one message; the "To: " filter then finds this
        // user's mail, whose address begins with the username.
        assertTrue(MAIL.waitForIncomingEmail(10000, 1));
        String mail = Arrays.stream(MAIL.getReceivedMessages()).map(GreenMailUtil::getWholeMessage)
                .filter(message -> message.contains("To: " + username)).findFirst().get();
        // The activation link carries the user id and the stored token; the whole mail is the
        // failure message.
        assertTrue(mail.contains("userId=" + user.getId() + "&token=" + user.getToken()), mail);

        // A taken username gives a 400 body whose fieldErrors maps the field name to the rejected
        // value.
        Map<?, ?> taken = register(username, "other" + username + "@test.local", "Hà Nội").getBody();
        assertEquals(400, taken.get("status"));
        assertEquals(Map.of("username", username), taken.get("fieldErrors"));
        // A reused email and an unknown state are each rejected with 400.
        assertEquals(HttpStatus.BAD_REQUEST, register("x" + username, username + "@test.local", "Hà Nội").getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, register("y" + username, "y" + username + "@test.local", "Atlantis").getStatusCode());
    }

    @Test
    void profileIsPublic() {
        Long id = idOf(login("Đặng Minh"));
        // Fetched without a token; the state comes back as its name.
        Map<?, ?> profile = call(HttpMethod.GET, "/user/" + id, null, null, Map.class).getBody();
        assertEquals("Đặng Minh", profile.get("fullName"));
        assertEquals("Hà Nội", profile.get("state"));
        // An id assumed to be absent gives 404.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/user/999999999", null, null, Map.class).getStatusCode());
    }

    @Test
    void updateFollowsIntoSessionAndConversations() throws Exception {
        String token = login("Tên Cũ");
        String friend = login("Bạn Bè");
        // Opening a socket gives the user a live session, whose stored full name the update must
        // change.
        new Client(token);
        // The friend's conversation records the old name, so the later search shows the rename
        // reaches stored conversations.
        call(HttpMethod.POST, "/chat/conversation/new", friend,
                Map.of("userId", idOf(friend), "otherUserId", idOf(token), "otherUserFullName", "Tên Cũ"), String.class);

        // A mutable copy so the state can be changed for the rejected update at the end.
        Map<String, Object> update = new HashMap<>(Map.of("id", idOf(token), "fullName", "Tên Mới", "state", "Đà Nẵng",
                "gender", "MALE", "yearOfBirth", 1991));
        assertEquals("Tên Mới", call(HttpMethod.PUT, "/user", token, update, Map.class).getBody().get("fullName"));
        assertEquals("Đà Nẵng", userRepository.findById(idOf(token)).get().getState().getName());
        assertEquals("Tên Mới", userSessionService.getUserSession(idOf(token)).getFullName());
        // Polled because the conversation is updated after the PUT returns; the query "ten moi",
        // without diacritics, is expected to find "Tên Mới".
        List<?> found = await(() -> (List<?>) call(HttpMethod.GET, "/chat/conversation?userNameSearch=ten moi", friend,
                null, Map.class).getBody().get("results"), results -> !results.isEmpty());
        assertEquals(1, found.size());

        update.put("state", "Atlantis");
        // The same update with an unknown state gives 400.
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.PUT, "/user", token, update, Map.class).getStatusCode());
    }

    private ResponseEntity<Map> uploadAvatar(String token, MediaType type, byte[] data) {
        HttpHeaders partHeaders = new HttpHeaders();
        partHeaders.setContentType(type);
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // Wrapping the part in an HttpEntity sets its own Content-Type, and the filename makes it
        // a file part.
        form.add("file", new HttpEntity<>(new ByteArrayResource(data) {
            @Override
            public String getFilename() {
                return "avatar";
            }
        }, partHeaders));
        return call(HttpMethod.POST, "/user/avatar", token, form, Map.class);
    }

    @Test
    void avatarIsCheckedStoredAndServed() {
        String token = login("Đặng Ảnh");
        byte[] defaultAvatar = call(HttpMethod.GET, "/user/avatar/" + idOf(token), null, null, byte[].class).getBody();
        // Before any upload a default avatar is served; its first four bytes are the start of the
        // PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(defaultAvatar, 4));

        // Plain text is refused, and so is a PNG of 1,048,577 bytes, one byte over 1 MiB.
        assertEquals(HttpStatus.BAD_REQUEST, uploadAvatar(token, MediaType.TEXT_PLAIN, new byte[]{1}).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, uploadAvatar(token, MediaType.IMAGE_PNG, new byte[1024 * 1024 + 1]).getStatusCode());
        byte[] image = {7, 8, 9};
        assertEquals(HttpStatus.OK, uploadAvatar(token, MediaType.IMAGE_PNG, image).getStatusCode());
        // A successful upload clears the avatar cache for this user, and the new bytes are served
        // back exactly.
        verify(dalladexAssetClient).clearUserAvatarCache(idOf(token));
        assertArrayEquals(image, call(HttpMethod.GET, "/user/avatar/" + idOf(token), null, null, byte[].class).getBody());
    }

    @Test
    void statesAreListed() {
        List<Map<?, ?>> states = call(HttpMethod.GET, "/state/all", null, null, List.class).getBody();
        // Fetched without a token; the list must include "Cần Thơ", a state the search test also
        // uses.
        assertTrue(states.stream().anyMatch(state -> "Cần Thơ".equals(state.get("name"))));
    }
}
