package com.dalladex.socialnetwork.ws.common.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * pagingState is what the next CassandraPageRequest sends back; it is null on the last page.
 */
public class CassandraPageResponse<T> {
    private List<T> results = new ArrayList<>();
    private String pagingState;
    private boolean hasNext;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public String getPagingState() {
        return pagingState;
    }

    public void setPagingState(String pagingState) {
        this.pagingState = pagingState;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
