/*
 * Base for DTOs whose identifier is a string held in id.
 */
package com.dalladex.socialnetwork.ws.common.dto;

public class BaseDTO {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
