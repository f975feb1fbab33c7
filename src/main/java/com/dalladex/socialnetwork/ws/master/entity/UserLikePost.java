/*
 * Cassandra row recording that one user liked one post. It is partitioned by user_id with post_id
 * as clustering column, so saving the same pair twice leaves one row, and all of a user's likes
 * sit in one partition. The post id is a UUID here, while the JPA Post id is a String.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import com.dalladex.socialnetwork.ws.common.entity.BaseCassandraEntity;

import java.util.UUID;

import org.springframework.data.cassandra.core.cql.PrimaryKeyType;
import org.springframework.data.cassandra.core.mapping.PrimaryKeyColumn;
import org.springframework.data.cassandra.core.mapping.Table;

@Table("user_like_post")
public class UserLikePost extends BaseCassandraEntity {
    @PrimaryKeyColumn(name = "user_id", type = PrimaryKeyType.PARTITIONED)
    private Long userId;
    @PrimaryKeyColumn(name = "post_id", ordinal = 0, type = PrimaryKeyType.CLUSTERED)
    private UUID postId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UUID getPostId() {
        return postId;
    }

    public void setPostId(UUID postId) {
        this.postId = postId;
    }
}
