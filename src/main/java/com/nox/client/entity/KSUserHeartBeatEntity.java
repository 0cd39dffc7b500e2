/*
 * Three setters fill uid, access token and app id; the class has no getters, so nothing in it
 * reads them back.
 */
package com.nox.client.entity;

/**
 * Body of the online heartbeat report.
 */
public class KSUserHeartBeatEntity extends KSBaseEntity {
    private String uid;
    private String accessToken;
    private String appId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
