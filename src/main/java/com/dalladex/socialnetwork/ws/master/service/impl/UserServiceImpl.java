/*
 * Handles user registration, profile updates and avatar upload and download for the logged-in
 * user. Registration checks that the username and email are unique and that the state exists, then
 * stores a BCrypt-hashed password, the USER role and a random token. A profile update copies the
 * DTO onto the user found by the security-context id, then pushes the new full name to the stored
 * session and, asynchronously, to chat conversations. A stored avatar is served with its content
 * type; otherwise a bundled default PNG is served.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.common.entity.UserRole;
import com.dalladex.socialnetwork.ws.common.entity.UserSession;
import com.dalladex.socialnetwork.ws.common.exception.BadRequestException;
import com.dalladex.socialnetwork.ws.common.exception.NotFoundException;
import com.dalladex.socialnetwork.ws.common.service.UserSessionService;
import com.dalladex.socialnetwork.ws.common.util.SecurityUtil;
import com.dalladex.socialnetwork.ws.master.dto.UserDTO;
import com.dalladex.socialnetwork.ws.master.dto.UserUpdateDTO;
import com.dalladex.socialnetwork.ws.master.entity.State;
import com.dalladex.socialnetwork.ws.master.entity.User;
import com.dalladex.socialnetwork.ws.master.gateway.DalladexAssetClient;
import com.dalladex.socialnetwork.ws.master.repository.StateRepository;
import com.dalladex.socialnetwork.ws.master.repository.UserRepository;
import com.dalladex.socialnetwork.ws.master.service.ChatConversationService;
import com.dalladex.socialnetwork.ws.master.service.UserService;
import com.dalladex.socialnetwork.ws.master.util.FileUtil;
import com.dalladex.socialnetwork.ws.master.validator.FileValidator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class UserServiceImpl implements UserService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserServiceImpl.class);

    /**
     * Message key shared by every not-found error for users in this class.
     */
    private static final String USER_NOT_FOUND = "validation.user.not-found";

    private final UserRepository userRepository;
    private final StateRepository stateRepository;
    private final BCryptPasswordEncoder passwordEncoder;
    private final FileValidator fileValidator;
    private final UserSessionService userSessionService;
    private final ChatConversationService chatConversationService;
    private final DalladexAssetClient dalladexAssetClient;

    @Autowired
    public UserServiceImpl(UserRepository userRepository,
                           StateRepository stateRepository,
                           BCryptPasswordEncoder passwordEncoder,
                           FileValidator fileValidator,
                           UserSessionService userSessionService,
                           ChatConversationService chatConversationService,
                           DalladexAssetClient dalladexAssetClient) {
        this.userRepository = userRepository;
        this.stateRepository = stateRepository;
        this.passwordEncoder = passwordEncoder;
        this.fileValidator = fileValidator;
        this.userSessionService = userSessionService;
        this.chatConversationService = chatConversationService;
        this.dalladexAssetClient = dalladexAssetClient;
    }

    @Override
    public UserDTO getUserById(Long userId) {
        // A null id is reported as not-found rather than as a bad request.
        if (Objects.isNull(userId)) {
            throw new NotFoundException(USER_NOT_FOUND);
        }
        return userRepository.findById(userId)
                .map(UserDTO::new)
                .orElseThrow(() -> new NotFoundException(USER_NOT_FOUND));
    }

    @Override
    public UserDTO createUser(UserDTO userDTO) {
        validateUserCreation(userDTO);
        return createNewUser(userDTO);
    }

    @Override
    public UserUpdateDTO updateUser(UserUpdateDTO userInfo) {
        // The state is looked up before validation so that unknown names can be rejected, and the
        // same State instance is assigned to the user below.
        State state = stateRepository.findByName(userInfo.getState());
        validateUserUpdateInfo(userInfo, state);
        // The user to change comes from the security context; userInfo's id only has to be
        // non-null to pass validation.
        return userRepository.findById(SecurityUtil.getUserId()).map(user -> {
            // Keep the current user's id, the copied properties may carry another one
            Long currentUserId = user.getId();
            BeanUtils.copyProperties(userInfo, user);
            user.setId(currentUserId);
            // Set after the bean copy so the looked-up State entity is the value that is saved.
            user.setState(state);
            user.setLastModifiedDate(new Date());
            userRepository.save(user);
            // Propagation runs only after the save; the session is changed only if one exists.
            updateUserSession(user);
            updateOtherFullUserName(user.getId(), user.getFullName());
            // Returns the request DTO itself, not a view reloaded from the saved entity.
            return userInfo;
        }).orElseThrow(() -> new NotFoundException(USER_NOT_FOUND));
    }

    private void updateUserSession(User user) {
        UserSession userSession = userSessionService.getUserSession(user.getId());
        if (Objects.nonNull(userSession)) {
            userSession.setFullName(user.getFullName());
            userSessionService.saveUserSession(userSession);
        }
    }

    private void updateOtherFullUserName(Long userId, String newFullName) {
        // The returned future is discarded, so updateUser does not wait for the chat update and
        // its outcome is not reported back.
        CompletableFuture.runAsync(() -> chatConversationService.updateOtherFullName(userId, newFullName));
    }

    @Override
    public UserDTO updateAvatar(MultipartFile file) {
        User user = userRepository.findById(SecurityUtil.getUserId()).orElse(null);
        if (Objects.isNull(user)) {
            throw new NotFoundException(USER_NOT_FOUND);
        }
        // File validation runs after the user lookup, so a missing user yields not-found even for
        // an invalid file.
        fileValidator.validate(FileValidator.CheckType.USER_AVATAR, file);
        user.setAvatar(FileUtil.getDataFile(file));
        user.setAvatarImageType(file.getContentType());
        user.setLastModifiedDate(new Date());
        // The save result is reassigned so that the returned DTO reflects the persisted entity.
        user = userRepository.save(user);
        // Cache clear
        dalladexAssetClient.clearUserAvatarCache(user.getId());
        return new UserDTO(user);
    }

    @Override
    public void getAvatar(Long userId, HttpServletResponse response) {
        // Spring's Assert throws IllegalArgumentException with the key as its message, not a
        // NotFoundException.
        Assert.notNull(userId, "validation.user.id.not-null");
        User user = userRepository.findById(userId).orElse(null);
        if (Objects.isNull(user)) {
            throw new NotFoundException(USER_NOT_FOUND);
        }
        // copy avatar to response stream
        try {
            byte[] avatarData = null;
            // Without a stored avatar, the bundled default PNG is read from the classpath and its
            // content type is fixed to image/png.
            if (Objects.nonNull(user.getAvatar())) {
                response.setContentType(user.getAvatarImageType());
                avatarData = user.getAvatar();
            } else {
                response.setContentType("image/png");
                InputStream resource = new ClassPathResource("/image/default-avatar.png").getInputStream();
                avatarData = FileCopyUtils.copyToByteArray(resource);
            }
            IOUtils.copy(new ByteArrayInputStream(avatarData), response.getOutputStream());
        } catch (Exception ex) {
            LOGGER.error("Failed to copy user avatar data to stream", ex);
            // After logging, an empty body is written; a second failure here is ignored so that
            // the method never throws from streaming.
            try {
                IOUtils.copy(new ByteArrayInputStream("".getBytes()), response.getOutputStream());
            } catch (Exception ignored) {
            }
        }
    }

    private void validateUserCreation(UserDTO userDTO) {
        // Uniqueness is checked on trimmed values, while the error and its field entry report the
        // value as sent.
        if (Objects.nonNull(userRepository.findByUsername(userDTO.getUsername().trim()))) {
            throw new BadRequestException("validation.user.username.existed", userDTO.getUsername())
                    .addFieldErrors(Collections.singletonMap("username", userDTO.getUsername()));
        }
        if (Objects.nonNull(userRepository.findByEmail(userDTO.getEmail().trim()))) {
            throw new BadRequestException("validation.user.email.existed", userDTO.getEmail())
                    .addFieldErrors(Collections.singletonMap("email", userDTO.getEmail()));
        }
        // The state is checked here and looked up again by the same trimmed name in createNewUser.
        if (Objects.isNull(stateRepository.findByName(userDTO.getState().trim()))) {
            throw new BadRequestException("validation.user.state.not-found", userDTO.getState());
        }
    }

    private void validateUserUpdateInfo(UserUpdateDTO userUpdateDTO, State state) {
        Assert.notNull(userUpdateDTO.getId(), "validation.user.id.not-null");
        if (Objects.isNull(state)) {
            throw new BadRequestException("validation.user.state.not-found", userUpdateDTO.getState());
        }
    }

    private UserDTO createNewUser(UserDTO userDTO) {
        User user = new User();
        BeanUtils.copyProperties(userDTO, user);
        // A 255-character token of letters and digits drawn with SecureRandom; it is returned to
        // the caller in the DTO.
        user.setToken(RandomStringUtils.random(255, 0, 0, true, true, null, new SecureRandom()));
        user.setPassword(passwordEncoder.encode(userDTO.getPassword()));
        // The role is always USER, whatever the DTO carries, because it is set after the bean
        // copy.
        user.setRoles(UserRole.USER.name());
        // Username and email are stored trimmed, matching the form used in the uniqueness checks.
        user.setUsername(userDTO.getUsername().trim());
        user.setEmail(userDTO.getEmail().trim());
        user.setState(stateRepository.findByName(userDTO.getState().trim()));
        // Explicitly null on creation; only later updates set a last-modified date.
        user.setLastModifiedDate(null);
        User createdUser = userRepository.save(user);
        LOGGER.info("Created a new user [{}]", createdUser.getId());
        // The generated id and token are written back onto the input DTO, which is what the caller
        // receives.
        userDTO.setId(createdUser.getId());
        userDTO.setToken(user.getToken());
        return userDTO;
    }

}
