package com.telvovex.sdk.share.ui.model;

import com.nox.client.entity.KSUserEntity;

/**
 * What the bind-phone dialog shows and sends: the alert text above the form and the telephone
 * (with its code) being bound.
 */
public class BindTelModel {
    private String alertText;
    private KSUserEntity user;

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public KSUserEntity getUser() {
        return user;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }
}
