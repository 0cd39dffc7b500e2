package com.telvovex.sdk.user.ui.model;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.config.entity.NoxConfigEntity;

/**
 * The find-password steps' data: the channel's SDK config and the account being recovered
 * (telephone, then the code and the new password).
 */
public class FindPassModel {
    private KSUserEntity user = new KSUserEntity();
    private NoxConfigEntity config;

    public KSUserEntity getUser() {
        return user;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }

    public void setConfig(NoxConfigEntity config) {
        this.config = config;
    }
}
