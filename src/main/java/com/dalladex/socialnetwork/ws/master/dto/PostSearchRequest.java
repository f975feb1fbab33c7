/*
 * Paging request for posts with optional filters on location, gender and year of birth. The page
 * number and page size come from SimplePageRequest.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import com.dalladex.socialnetwork.ws.common.dto.SimplePageRequest;
import com.dalladex.socialnetwork.ws.master.entity.Gender;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class PostSearchRequest extends SimplePageRequest {
    private String location;
    private Gender gender;
    /**
     * Boxed so that it can stay null when no year is given.
     */
    private Integer yearOfBirth;

    /**
     * The newest posts come first.
     */
    public PageRequest getPageRequest() {
        // Sorts on the Post property createdDate. For example, page 0 with page size 10 asks for
        // the ten newest rows.
        return PageRequest.of(getPage(), getPageSize(), Sort.by(Sort.Direction.DESC, "createdDate"));
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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
}
