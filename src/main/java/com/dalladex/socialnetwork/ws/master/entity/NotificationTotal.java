/*
 * Cassandra row with one integer total per user, keyed by user_id alone, so saving a row for a
 * user replaces that user's earlier total. ChatTest expects 1 after one received chat message.
 */
package com.dalladex.socialnetwork.ws.master.entity;

import org.springframework.data.cassandra.core.mapping.PrimaryKey;
import org.springframework.data.cassandra.core.mapping.Table;

@Table("notification_total")
public class NotificationTotal {
    @PrimaryKey("user_id")
    private Long userId;
    private int total;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
