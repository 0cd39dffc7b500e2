package com.telvovex.sdk.common.ui.state;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a paged list: the pages asked for so far, one after the other. The page index
 * counts from 1; a page shorter than the page size was the last one. The selection holds the
 * rows the user picked.
 */
public class PageData<T> {
    private int pageSize;
    private int pageIndex = 1;
    private boolean hasMore;
    private final List<T> items = new ArrayList<T>();
    private final List<T> selection = new ArrayList<T>();

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void nextPage() {
        pageIndex++;
    }

    /**
     * Appends the page just answered; null counts as an empty page.
     */
    public void addItems(List<T> page) {
        int count = page == null ? 0 : page.size();
        if (count > 0) {
            items.addAll(page);
        }
        hasMore = count >= pageSize;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getSelection() {
        return selection;
    }
}
