package com.telvovex.sdk.config.entity;

import com.nox.client.entity.KSBaseEntity;

/**
 * The SDK config of the app's channel, as the server holds it.
 */
public class NoxConfigEntity extends KSBaseEntity {
    private boolean canConsume;

    public boolean isCanConsume() {
        return canConsume;
    }
}
