/*
 * A user profile as clients see it, built either empty for request binding or from a User entity.
 * The entity constructor copies only the properties the two classes share, except password and
 * token, and turns the State relation into its name. A DTO built from an entity therefore has a
 * null password and token, and a null state when the user has none.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import com.dalladex.socialnetwork.ws.master.entity.Gender;
import com.dalladex.socialnetwork.ws.master.entity.User;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.springframework.beans.BeanUtils;

/**
 * The password is only read from requests, and the activation token is never written to a client.
 */
public class UserDTO {
    private Long id;
    private String username;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    private String email;
    private String fullName;
    private Gender gender;
    private Integer yearOfBirth;
    private String state;
    /**
     * JsonIgnore works in both directions, so a request body cannot set the token either.
     */
    @JsonIgnore
    private String token;

    /**
     * Gives Jackson and other binders an instance to call setters on.
     */
    public UserDTO() {
    }

    public UserDTO(User user) {
        // Copies only properties whose name and type match. The two names listed are skipped
        // although User has both. User's avatar, roles and dates are dropped because this class
        // has no such properties. state is not copied because User's State cannot be assigned to a
        // String, which is why the next step sets it.
        BeanUtils.copyProperties(user, this, "password", "token");
        // A user with no state leaves state null here, instead of failing with a
        // NullPointerException on getName.
        if (Objects.nonNull(user.getState())) {
            this.state = user.getState().getName();
        }
    }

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
