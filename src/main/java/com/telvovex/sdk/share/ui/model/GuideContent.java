package com.telvovex.sdk.share.ui.model;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;

/**
 * What a guide dialog shows: its message and the texts of its two buttons, and the login result
 * that waits for the guide to end.
 */
public class GuideContent {
    private String message;
    private String cancelText;
    private String confirmText;
    private Result<KSUserEntity> result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public Result<KSUserEntity> getResult() {
        return result;
    }

    public void setResult(Result<KSUserEntity> result) {
        this.result = result;
    }
}
