package com.telvovex.sdk.payment.ui.model;

import com.nox.client.entity.KSCommonEntity;
import com.nox.client.entity.KSUserEntity;

/**
 * The gift pages: the gifts the app offers (pick) and those the user has taken (my picks).
 */
public class GiftWebModel {
    private KSUserEntity user;
    private KSCommonEntity common;
    private String pickUrl;
    private String myPickUrl;

    public void setUser(KSUserEntity user) {
        this.user = user;
    }

    public void setCommon(KSCommonEntity common) {
        this.common = common;
    }

    public String getPickUrl() {
        return pickUrl;
    }

    public void setPickUrl(String pickUrl) {
        this.pickUrl = pickUrl;
    }

    public String getMyPickUrl() {
        return myPickUrl;
    }

    public void setMyPickUrl(String myPickUrl) {
        this.myPickUrl = myPickUrl;
    }
}
