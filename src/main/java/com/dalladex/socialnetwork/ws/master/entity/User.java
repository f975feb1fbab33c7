/*
 * JPA entity for one account. It holds login data (username, password, email, token, roles),
 * profile data (full name, gender, year of birth, state) and an inline avatar with its image type.
 * The id is taken from the database identity column when the row is inserted, so it is null until
 * the entity is persisted. UserDTO's constructor copies from this class but leaves out password
 * and token, and replaces the State with its name.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Stored in table users, because user is a reserved word in PostgreSQL.
 */
@Entity
@Table(name = "users")
public class User {
    /**
     * IDENTITY needs the insert to run before the id is known, so the id is available only after
     * persisting.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String username;
    private String password;
    private String email;
    private String fullName;
    /**
     * Stored as the constant's name. Reordering Gender constants leaves stored rows valid, but
     * renaming one does not.
     */
    @Enumerated(EnumType.STRING)
    private Gender gender;
    private Integer yearOfBirth;
    /**
     * Many users can share one State. The relation may be null, and UserDTO then leaves its state
     * null.
     */
    @ManyToOne
    @JoinColumn(name = "state_id")
    private State state;
    /**
     * Image bytes kept on the row itself, with their type in avatarImageType.
     */
    private byte[] avatar;
    private String avatarImageType;
    private String token;
    /**
     * One string for all roles rather than a collection.
     */
    private String roles;
    /**
     * Set at construction, so a new user carries the time its Java object was made; loading from
     * the database replaces it with the stored value.
     */
    private Date createdDate = new Date();
    private Date lastModifiedDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Integer getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(Integer yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public String getAvatarImageType() {
        return avatarImageType;
    }

    public void setAvatarImageType(String avatarImageType) {
        this.avatarImageType = avatarImageType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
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
