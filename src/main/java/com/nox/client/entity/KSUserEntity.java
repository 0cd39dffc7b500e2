/*
 * Mutable bean of one user account: uid, name, password, phone, email, user type, access and
 * request tokens and a dynamic code. email and userType have getters only and requestToken has a
 * setter only; the rest have both.
 */
package com.nox.client.entity;

public class KSUserEntity extends KSBaseEntity {
    private String uid;
    private String userName;
    private String password;
    private String telephone;
    private String email;
    /**
     * A primitive int, so it reads 0 until set, and this class has no setter for it.
     */
    private int userType;
    private String accessToken;
    /**
     * Write-only here: no getter reads it back.
     */
    private String requestToken;
    private String dynamicCode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public int getUserType() {
        return userType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }
}
