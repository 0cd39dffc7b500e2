package com.telvovex.sdk.payment.model;

import com.nox.client.entity.KSDealLogEntity;

import java.util.List;

/**
 * One page of the stored deal log: page index (from 1) and size in, the deals of that page out.
 */
public class DealQuery {
    private int pageIndex;
    private int pageSize;
    private List<KSDealLogEntity> results;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<KSDealLogEntity> getResults() {
        return results;
    }

    public void setResults(List<KSDealLogEntity> results) {
        this.results = results;
    }
}
