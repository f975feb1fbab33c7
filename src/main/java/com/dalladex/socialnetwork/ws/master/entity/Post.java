/*
 * JPA entity for a post in table post, linked to its author through the user_id foreign key. The
 * image is stored inline as bytes, with its type in a separate string. Like and report counts are
 * plain integer columns, so they change only when the entity is saved with new values.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "post")
public class Post {
    /**
     * No generator is declared, so the id must be set before persisting.
     */
    @Id
    private String id;
    @ManyToOne
    @JoinColumn(name = "user_id")
    private User user;
    private String content;
    private byte[] image;
    private String postImageType;
    private int numberOfLike;
    private int numberOfReport;
    private boolean isActive;
    /**
     * Set when the object is constructed in Java; when JPA loads a row it replaces this value with
     * the stored one.
     */
    private Date createdDate = new Date();
    private Date lastModifiedDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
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

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
