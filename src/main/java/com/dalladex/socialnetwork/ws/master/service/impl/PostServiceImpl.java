/*
 * Manages each user's current post, the likes and reports other users give it, searches over other
 * users' active posts, and streaming of a post's image. Posts are soft-deleted by clearing their
 * active flag. Creating a post first deactivates the caller's existing active post. A like or a
 * report updates a counter on the Post and also a per-user record, UserLikePost or UserReportPost,
 * whose post id is a UUID. searchPosts filters through the inner PostSpec, then reads those
 * per-user records in batches to set the liked and reported flags for a logged-in caller.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.common.dto.BaseDTO;
import com.dalladex.socialnetwork.ws.common.dto.SimplePageResponse;
import com.dalladex.socialnetwork.ws.common.entity.BaseCassandraEntity;
import com.dalladex.socialnetwork.ws.common.exception.BadRequestException;
import com.dalladex.socialnetwork.ws.common.exception.DalladexException;
import com.dalladex.socialnetwork.ws.common.exception.NotFoundException;
import com.dalladex.socialnetwork.ws.common.util.SecurityUtil;
import com.dalladex.socialnetwork.ws.master.dto.PostDTO;
import com.dalladex.socialnetwork.ws.master.dto.PostSearchRequest;
import com.dalladex.socialnetwork.ws.master.entity.Notification;
import com.dalladex.socialnetwork.ws.master.entity.NotificationType;
import com.dalladex.socialnetwork.ws.master.entity.Post;
import com.dalladex.socialnetwork.ws.master.entity.User;
import com.dalladex.socialnetwork.ws.master.entity.UserLikePost;
import com.dalladex.socialnetwork.ws.master.entity.UserReportPost;
import com.dalladex.socialnetwork.ws.master.gateway.DalladexAssetClient;
import com.dalladex.socialnetwork.ws.master.repository.PostRepository;
import com.dalladex.socialnetwork.ws.master.repository.UserLikePostRepository;
import com.dalladex.socialnetwork.ws.master.repository.UserReportPostRepository;
import com.dalladex.socialnetwork.ws.master.repository.UserRepository;
import com.dalladex.socialnetwork.ws.master.service.NotificationService;
import com.dalladex.socialnetwork.ws.master.service.PostService;
import com.dalladex.socialnetwork.ws.master.util.FileUtil;
import com.dalladex.socialnetwork.ws.master.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class PostServiceImpl implements PostService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PostServiceImpl.class);

    /**
     * Message key shared by every not-found error thrown for posts in this class.
     */
    private static final String POST_NOT_FOUND = "validation.post.not-found";

    private final PostRepository postRepository;
    private final UserRepository userRepository;
    private final UserLikePostRepository userLikePostRepository;
    private final UserReportPostRepository userReportPostRepository;
    private final NotificationService notificationService;
    private final DalladexAssetClient dalladexAssetClient;

    @Autowired
    public PostServiceImpl(PostRepository postRepository,
                           UserRepository userRepository,
                           UserLikePostRepository userLikePostRepository,
                           UserReportPostRepository userReportPostRepository,
                           NotificationService notificationService,
                           DalladexAssetClient dalladexAssetClient) {
        this.postRepository = postRepository;
        this.userRepository = userRepository;
        this.userLikePostRepository = userLikePostRepository;
        this.userReportPostRepository = userReportPostRepository;
        this.notificationService = notificationService;
        this.dalladexAssetClient = dalladexAssetClient;
    }

    @Override
    public PostDTO getUserPost() {
        // Returns null rather than throwing when the caller has no active post, unlike updatePost,
        // which throws not-found for the same case.
        Post post = getCurrentUserPost();
        return Objects.isNull(post) ? null : convertToDTO(post);
    }

    @Override
    public PostDTO createPost(PostDTO postDTO) {
        // Content is checked before the user lookup, so a rejected request never deactivates the
        // caller's existing post.
        if (StringUtils.isBlank(postDTO.getContent())) {
            throw new BadRequestException("validation.post.content.not-blank");
        }
        // The id comes from the security context, so a missing user row is reported as an internal
        // error, not as not-found.
        User user = userRepository.findById(SecurityUtil.getUserId())
                .orElseThrow(() -> new DalladexException("common.error.internal"));
        // Deactivate user old post
        deletePostIfExist(user.getId());
        // Create brand-new post
        Post post = new Post();
        // Copies matching DTO properties, then overwrites the id, owner, like count, image and
        // active flag, so client-sent values for those fields are discarded.
        BeanUtils.copyProperties(postDTO, post);
        // The id is a UUID string because likes and reports parse it back with
        // StringUtil.parseUUID and key their records by UUID.
        post.setId(UUID.randomUUID().toString());
        post.setUser(user);
        post.setNumberOfLike(0);
        post.setImage(FileUtil.getDataFile(postDTO.getImage()));
        post.setActive(true);
        postRepository.save(post);
        return convertToDTO(post);
    }

    @Override
    public PostDTO updatePost(PostDTO postDTO) {
        // Same content rule as createPost.
        if (StringUtils.isBlank(postDTO.getContent())) {
            throw new BadRequestException("validation.post.content.not-blank");
        }
        // There is no post id parameter; only the caller's own active post can be updated.
        Post post = getCurrentUserPost();
        if (Objects.isNull(post)) {
            throw new NotFoundException(POST_NOT_FOUND);
        }
        post.setContent(postDTO.getContent());
        post.setLastModifiedDate(new Date());
        // A null image keeps the stored one, and the asset cache is cleared only when the image
        // really changes.
        if (Objects.nonNull(postDTO.getImage())) {
            post.setImage(FileUtil.getDataFile(postDTO.getImage()));
            // Clear Cache post image
            dalladexAssetClient.clearPostImageCache(post.getId());
        }
        postRepository.save(post);
        return convertToDTO(post);
    }

    @Override
    public boolean deletePost(String postId) {
        // Soft delete: the row stays and only the active flag is cleared, so existing like and
        // report records keep pointing at it.
        if (StringUtils.isBlank(postId)) {
            throw new BadRequestException("validation.post.id.not-blank");
        }
        Post post = postRepository.findById(postId)
                .orElseThrow(() -> new NotFoundException(POST_NOT_FOUND));
        post.setActive(false);
        postRepository.save(post);
        // Always true; every failure surfaces as an exception instead.
        return true;
    }

    private void deletePostIfExist(Long userId) {
        // The active flag is checked again on the returned row, so a non-active result is left
        // untouched.
        Post post = postRepository.findActivePost(userId);
        if (Objects.nonNull(post) && post.isActive()) {
            post.setActive(false);
            postRepository.save(post);
        }
    }

    @Override
    public SimplePageResponse<PostDTO> searchPosts(PostSearchRequest request) {
        // The response carries only the page content and whether a next page exists, with no total
        // count.
        Page<Post> page = postRepository.findAll(new PostSpec(request), request.getPageRequest());
        List<PostDTO> posts = convertTODTOs(page.getContent());
        // Anonymous callers, or an empty page, skip the lookups and get the DTO's default flags.
        if (CollectionUtils.isNotEmpty(posts) && Objects.nonNull(SecurityUtil.getUserId())) {
            populateAdditionalFields(posts);
        }
        return new SimplePageResponse<>(posts, page.hasNext());
    }

    /**
     * Makes one batched query for likes and one for reports across the whole page instead of
     * querying per post; flags are only ever set to true here.
     */
    private void populateAdditionalFields(List<PostDTO> posts) {
        List<String> postIds = posts.stream().map(BaseDTO::getId).collect(Collectors.toList());
        List<String> likedPostIds = getUserLikedPostIds(postIds);
        List<String> reportedPostIds = getUserReportedPostIds(postIds);
        posts.forEach(post -> {
            if (likedPostIds.contains(post.getId())) {
                post.setLiked(true);
            }
            if (reportedPostIds.contains(post.getId())) {
                post.setReported(true);
            }
        });
    }

    @Override
    public boolean likePostToggle(String postId) {
        // A null parse result means the string is not a UUID and is rejected.
        UUID likedPostId = StringUtil.parseUUID(postId);
        boolean isLikePost = false;
        if (Objects.isNull(likedPostId)) {
            throw new BadRequestException("validation.post.id.invalid");
        }
        Long userId = SecurityUtil.getUserId();
        Post post = postRepository.findById(likedPostId.toString()).orElse(null);
        // An inactive, soft-deleted post is treated as not found.
        if (Objects.isNull(post) || !post.isActive()) {
            throw new NotFoundException(POST_NOT_FOUND);
        }
        if (userId.equals(post.getUser().getId())) {
            throw new BadRequestException("validation.post.cannot-like-self-post");
        }
        // Toggle cases, starting with a count of 5: no record creates an active like and gives 6
        // with a notification; an active record becomes inactive and gives 4; an inactive record
        // becomes active again, gives 6 and sends another notification.
        UserLikePost userLikePost = userLikePostRepository.findByPostId(userId, likedPostId);
        if (Objects.isNull(userLikePost)) {
            userLikePost = new UserLikePost();
            userLikePost.setUserId(userId);
            userLikePost.setPostId(likedPostId);
            userLikePost.setActive(true);
            post.setNumberOfLike(post.getNumberOfLike() + 1);
            isLikePost = true;
        } else {
            if (!userLikePost.isActive()) {
                isLikePost = true;
            }
            // The count must be adjusted before the next line flips the flag, because the
            // direction of the change is read from the old flag value.
            post.setNumberOfLike(userLikePost.isActive() ? post.getNumberOfLike() - 1 : post.getNumberOfLike() + 1);
            userLikePost.setActive(!userLikePost.isActive());
            userLikePost.setLastModifiedDate(new Date());
        }
        // Save both entities
        postRepository.save(post);
        userLikePostRepository.save(userLikePost);
        // Create like post notification
        if (isLikePost) {
            // The notification goes to the post's owner and names the liker as the sender; unlikes
            // send nothing.
            Notification notification = new Notification();
            notification.setNotificationId(UUID.randomUUID());
            notification.setUserId(post.getUser().getId());
            notification.setSentByUserId(userId);
            notification.setType(NotificationType.LIKE_POST);
            notification.setActive(true);
            notificationService.createNotification(notification);
        }
        // Returns the like state after the toggle: true when the caller now likes the post.
        return userLikePost.isActive();
    }

    @Override
    public boolean reportPost(String postId) {
        // Reports do not toggle: a user can report a given post only once, and a second attempt
        // fails with already-report.
        UUID reportPostId = StringUtil.parseUUID(postId);
        if (Objects.isNull(reportPostId)) {
            throw new BadRequestException("validation.post.id.invalid");
        }
        Long userId = SecurityUtil.getUserId();
        Post post = postRepository.findById(reportPostId.toString()).orElse(null);
        if (Objects.isNull(post) || !post.isActive()) {
            throw new NotFoundException(POST_NOT_FOUND);
        }
        if (userId.equals(post.getUser().getId())) {
            throw new BadRequestException("validation.post.cannot-report-self-post");
        }
        // Check if this post is already reported
        UserReportPost userReportPost = userReportPostRepository.findByPostId(userId, reportPostId);
        if (Objects.nonNull(userReportPost)) {
            throw new BadRequestException("validation.post.already-report");
        }
        // Save the new post report for this user
        UserReportPost newPostReport = new UserReportPost();
        newPostReport.setUserId(userId);
        newPostReport.setPostId(reportPostId);
        newPostReport.setActive(true);
        // Increase number report of the post
        post.setNumberOfReport(post.getNumberOfReport() + 1);
        // Unlike a like, a report also updates the post's last-modified date.
        post.setLastModifiedDate(new Date());
        // Save both entities
        postRepository.save(post);
        userReportPostRepository.save(newPostReport);
        return true;
    }

    @Override
    public void getPostImage(String postId, HttpServletResponse response) {
        // The post is looked up without checking the active flag, so images of soft-deleted posts
        // are still served.
        if (StringUtils.isBlank(postId)) {
            throw new BadRequestException("validation.post.id.not-blank");
        }
        Post post = postRepository.findById(postId).orElseThrow(() -> new NotFoundException(POST_NOT_FOUND));
        // The content type is set before copying, so it stays in place even if the copy below
        // fails.
        response.setContentType(post.getPostImageType());
        try {
            IOUtils.copy(new ByteArrayInputStream(post.getImage()), response.getOutputStream());
        } catch (Exception ex) {
            // Any exception while building the stream or copying it is logged and swallowed,
            // leaving the response body empty or partial.
            LOGGER.error("Failed to copy post image data to stream", ex);
        }
    }

    private List<String> getUserLikedPostIds(List<String> postIds) {
        // Ids are converted to UUIDs to match the like records' key, and matches are turned back
        // into strings so they compare against the DTO ids.
        List<UUID> uuidPostIds = postIds.stream().map(StringUtil::parseUUID).collect(Collectors.toList());
        // Unliked records stay stored with active false, so they are filtered out here.
        return userLikePostRepository.findByUserIdAndPostIdIn(SecurityUtil.getUserId(), uuidPostIds)
                .stream()
                .filter(BaseCassandraEntity::isActive)
                .map(ulp -> ulp.getPostId().toString())
                .collect(Collectors.toList());
    }

    private List<String> getUserReportedPostIds(List<String> postIds) {
        List<UUID> uuidPostIds = postIds.stream().map(StringUtil::parseUUID).collect(Collectors.toList());
        // No active filter is needed, since this class never deactivates a report.
        return userReportPostRepository.findByUserIdAndPostIdIn(SecurityUtil.getUserId(), uuidPostIds)
                .stream()
                .map(ulp -> ulp.getPostId().toString())
                .collect(Collectors.toList());
    }

    private Post getCurrentUserPost() {
        Post userPost = postRepository.findActivePost(SecurityUtil.getUserId());
        // Keeps getUserPost and updatePost to active rows only, even if the repository returns an
        // inactive one.
        return Objects.nonNull(userPost) && userPost.isActive() ? userPost : null;
    }

    private PostDTO convertToDTO(Post post) {
        PostDTO postDTO = new PostDTO();
        // Requires post.getUser() to be non-null; the owner's id and full name are copied in
        // separately from the bean copy.
        BeanUtils.copyProperties(post, postDTO);
        postDTO.setUserId(post.getUser().getId());
        postDTO.setFullUserName(post.getUser().getFullName());
        return postDTO;
    }

    private List<PostDTO> convertTODTOs(List<Post> posts) {
        return posts.stream().map(this::convertToDTO).collect(Collectors.toList());
    }

    /**
     * Inner class so that it can read the security context when the query is built, not when it is
     * constructed.
     */
    private class PostSpec implements Specification<Post> {

        private final PostSearchRequest postRequest;

        public PostSpec(PostSearchRequest postRequest) {
            this.postRequest = postRequest;
        }

        @Override
        public Predicate toPredicate(Root<Post> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
            List<Predicate> predicates = new ArrayList<>();
            // Get login user id, prevent query search results of yourself
            Long userId = SecurityUtil.getUserId();
            if (Objects.nonNull(userId)) {
                // Leaves the logged-in caller's own post out of the search; anonymous searches see
                // every owner.
                predicates.add(builder.notEqual(root.get("user").get("id"), userId));
            }
            // Add search criteria
            predicates.add(builder.equal(root.get("isActive"), true));
            // Location is an exact match against the name of the owner's state; a blank value
            // means no location filter.
            if (StringUtils.isNotBlank(postRequest.getLocation())) {
                predicates.add(builder.equal(root.get("user").get("state").get("name"), postRequest.getLocation()));
            }
            if (Objects.nonNull(postRequest.getGender())) {
                predicates.add(builder.equal(root.get("user").get("gender"), postRequest.getGender()));
            }
            if (Objects.nonNull(postRequest.getYearOfBirth())) {
                predicates.add(builder.equal(root.get("user").get("yearOfBirth"), postRequest.getYearOfBirth()));
            }
            // All predicates are ANDed; with no filters and no login, only the active-flag
            // condition remains.
            return builder.and(predicates.toArray(new Predicate[0]));
        }
    }

}
