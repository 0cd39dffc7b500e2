package com.telvovex.sdk.payment.model;

/**
 * The request of a paged list: page (from 1), page size and, where the list belongs to one item,
 * that item's key.
 */
public class PageQuery {
    private int page;
    private int pageSize;
    private String key;

    public PageQuery(int page, int pageSize, String key) {
        this.page = page;
        this.pageSize = pageSize;
        this.key = key;
    }
}
