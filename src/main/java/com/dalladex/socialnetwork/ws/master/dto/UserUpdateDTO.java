/*
 * Holds only id, full name, gender, year of birth and state, so a request body bound to it cannot
 * carry username, email, password or token. state is a plain string, unlike the State relation on
 * User, so it must be resolved to an entity before it can be stored.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import com.dalladex.socialnetwork.ws.master.entity.Gender;

public class UserUpdateDTO {
    private Long id;
    private String fullName;
    private Gender gender;
    private Integer yearOfBirth;
    private String state;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
