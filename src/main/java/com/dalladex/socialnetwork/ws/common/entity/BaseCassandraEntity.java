/*
 * Shared status and audit fields for Cassandra entities. createdDate defaults to the time of
 * construction, lastModifiedDate starts null and active starts false until set.
 */
package com.dalladex.socialnetwork.ws.common.entity;

import java.util.Date;

public abstract class BaseCassandraEntity {
    private boolean active;
    private Date createdDate = new Date();
    private Date lastModifiedDate;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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
