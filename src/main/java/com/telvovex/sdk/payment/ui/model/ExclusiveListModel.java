package com.telvovex.sdk.payment.ui.model;

import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.telvovex.sdk.common.ui.state.PageData;

import java.util.List;

/**
 * The user's exclusive coins, one per app. The list comes whole, so each answer replaces the
 * rows and there is no next page.
 */
public class ExclusiveListModel extends PageData<KSAppUserExclusiveEntity> {
    private boolean needRefresh;

    public void setExclusives(List<KSAppUserExclusiveEntity> exclusives) {
        addItems(exclusives);
    }

    @Override
    public void addItems(List<KSAppUserExclusiveEntity> page) {
        getItems().clear();
        super.addItems(page);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
