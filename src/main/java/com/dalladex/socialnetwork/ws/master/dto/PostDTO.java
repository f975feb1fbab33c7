/*
 * A post as exchanged with clients: its text, an optional uploaded image and counters, plus flags
 * that describe the requesting user. The Post entity holds the image as bytes with a type string,
 * while this class keeps the upload itself. Converting to the entity therefore means reading the
 * file's bytes, and liked and reported have no column to go to.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import com.dalladex.socialnetwork.ws.common.dto.BaseDTO;

import org.springframework.web.multipart.MultipartFile;

public class PostDTO extends BaseDTO {
    private String content;
    /**
     * A multipart upload, which can only be bound from a multipart request, not from a JSON body.
     */
    private MultipartFile image;
    private String postImageType;
    /**
     * Primitive counters, so they read 0 when not set.
     */
    private int numberOfLike;
    private int numberOfReport;
    private Long userId;
    private String fullUserName;
    /**
     * Describes the viewer, not the post; Post has no such field.
     */
    private boolean liked;
    private boolean reported;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MultipartFile getImage() {
        return image;
    }

    public void setImage(MultipartFile image) {
        this.image = image;
    }

    public String getPostImageType() {
        return postImageType;
    }

    public void setPostImageType(String postImageType) {
        this.postImageType = postImageType;
    }

    public int getNumberOfLike() {
        return numberOfLike;
    }

    public void setNumberOfLike(int numberOfLike) {
        this.numberOfLike = numberOfLike;
    }

    public int getNumberOfReport() {
        return numberOfReport;
    }

    public void setNumberOfReport(int numberOfReport) {
        this.numberOfReport = numberOfReport;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFullUserName() {
        return fullUserName;
    }

    public void setFullUserName(String fullUserName) {
        this.fullUserName = fullUserName;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
