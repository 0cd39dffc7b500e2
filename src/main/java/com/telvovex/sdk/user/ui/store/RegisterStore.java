package com.telvovex.sdk.user.ui.store;

import com.nox.client.entity.KSUserEntity;

/**
 * The register dialog's account being registered, as a tab filled it in.
 */
public class RegisterStore {
    private KSUserEntity user;

    public KSUserEntity getUser() {
        return user;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }
}
