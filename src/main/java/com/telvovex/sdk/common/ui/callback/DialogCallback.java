package com.telvovex.sdk.common.ui.callback;

/**
 * Hears the steps of a dialog or prompt; each screen overrides the steps it has.
 */
public abstract class DialogCallback {
    public void onShow() {
    }

    public void onDismiss() {
    }

    public void onStart() {
    }

    public void onEnd() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onConfirm() {
    }
}
