/*
 * JPA entity for the state table, holding an id and a name. The id has no generator, so it must be
 * assigned before a new row is persisted. User points to it through state_id.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "state")
public class State {
    @Id
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
