package com.telvovex.sdk.user.ui.model;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.share.ui.model.GuideContent;

/**
 * The complete-info guide: its texts and the logged-in user whose info the web page completes.
 */
public class CompleteInfoGuideModel extends GuideContent {
    private KSUserEntity user;

    public KSUserEntity getUser() {
        return user;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }
}
