package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Public-API twin of {@link com.nox.client.entity.KSAppEntity}; the fields keep the same names and types
 * because the two are copied into each other by JSON.
 */
public class KSAppEntity implements Serializable {
    private String appId;
    private String appKey;
    private String appName;
    private String packageName;
    private String packageSign;
    private String sign;
    private String channelNum;
    private String monitorToken;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
