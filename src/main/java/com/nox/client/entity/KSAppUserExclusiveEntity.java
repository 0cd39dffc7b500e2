package com.nox.client.entity;

/**
 * Exclusive coin of the user for the app.
 */
public class KSAppUserExclusiveEntity extends KSBaseEntity {
    private String exKey;
    private Long exCoin;
    private String appName;

    public Long getExCoin() {
        return exCoin;
    }

    public String getExKey() {
        return exKey;
    }

    public String getAppName() {
        return appName;
    }
}
