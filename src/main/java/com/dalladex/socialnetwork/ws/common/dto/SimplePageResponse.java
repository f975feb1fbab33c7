/*
 * Page of results plus a hasNext flag for offset paging. Callers pass both values to the
 * constructor, or start from the empty default and call buildResponse with the pageSize + 1 rows
 * read for a SimplePageRequest.
 */
package com.dalladex.socialnetwork.ws.common.dto;

import java.util.ArrayList;
import java.util.List;

public class SimplePageResponse<T> {
    private List<T> results = new ArrayList<>();
    private boolean hasNext;

    public SimplePageResponse() {
    }

    public SimplePageResponse(List<T> results, boolean hasNext) {
        this.results = results;
        this.hasNext = hasNext;
    }

    /**
     * Takes rows read one past the page: keeps the first pageSize and sets hasNext when more came.
     */
    public SimplePageResponse<T> buildResponse(List<T> data, int pageSize) {
        this.hasNext = data.size() > pageSize;
        // Example: pageSize 10 and 11 rows gives hasNext true and the first 10 copied into a new
        // list; 10 or fewer rows are kept as given. The copy keeps results from being a view onto
        // the caller's list.
        this.results = hasNext ? new ArrayList<>(data.subList(0, pageSize)) : data;
        return this;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
