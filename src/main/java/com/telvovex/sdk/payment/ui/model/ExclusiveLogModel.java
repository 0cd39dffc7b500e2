package com.telvovex.sdk.payment.ui.model;

import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.nox.client.entity.KSAppUserExclusiveLogEntity;
import com.telvovex.sdk.common.ui.state.PageData;

/**
 * The deals on one exclusive coin, the filter of the pages asked for.
 */
public class ExclusiveLogModel extends PageData<KSAppUserExclusiveLogEntity> {
    private KSAppUserExclusiveEntity exclusive;

    public void setExclusive(KSAppUserExclusiveEntity exclusive) {
        this.exclusive = exclusive;
    }

    public KSAppUserExclusiveEntity getFilterId() {
        return exclusive;
    }
}
