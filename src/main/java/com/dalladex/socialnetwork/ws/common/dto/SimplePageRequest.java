package com.dalladex.socialnetwork.ws.common.dto;

/**
 * Paging bound from query parameters: page (from 0) and pageSize.
 */
public class SimplePageRequest {
    private int page;
    private int pageSize = 10;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getStartIndex() {
        return page * pageSize;
    }

    /**
     * The number of rows to read from the start index: one more than a page, so that
     * SimplePageResponse.buildResponse can tell whether a next page exists.
     */
    public int getEndIndex() {
        return pageSize + 1;
    }
}
