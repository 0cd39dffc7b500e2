package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Public-API twin of {@link com.nox.client.entity.KSUserEntity}; the fields keep the same names and types
 * because the two are copied into each other by JSON.
 */
public class KSUserEntity implements Serializable {
    private String uid;
    private String userName;
    private String password;
    private String telephone;
    private String email;
    private int userType;
    private String accessToken;
    private String requestToken;
    private String dynamicCode;

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
