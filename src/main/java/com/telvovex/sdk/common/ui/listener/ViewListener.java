package com.telvovex.sdk.common.ui.listener;

/**
 * Hears the life of a web page screen: shown, loaded, failed, and the steps of its closing.
 */
public abstract class ViewListener implements PendingCallback {
    public void onShow() {
    }

    public void onLoad() {
    }

    public void onError() {
    }

    public void onClose() {
    }

    public void beforeClose() {
    }

    public void afterClose() {
    }

    public void beforeCloseWithCallback() {
    }

    public void afterCloseWithCallback() {
    }
}
