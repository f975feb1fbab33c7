package com.dalladex.socialnetwork.ws.common.dto;

import java.nio.ByteBuffer;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * Paging bound from query parameters. pagingState is the value a CassandraPageResponse handed back
 * for the next page; without it the first page is read.
 */
public class CassandraPageRequest {
    private int pageSize = 10;
    private String pagingState;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPagingState() {
        return pagingState;
    }

    public void setPagingState(String pagingState) {
        this.pagingState = pagingState;
    }

    public Pageable getPageableRequest() {
        ByteBuffer state = StringUtils.isBlank(pagingState) ? null :
                ByteBuffer.wrap(Base64.getUrlDecoder().decode(pagingState));
        return org.springframework.data.cassandra.core.query.CassandraPageRequest.of(PageRequest.of(0, pageSize), state);
    }
}
