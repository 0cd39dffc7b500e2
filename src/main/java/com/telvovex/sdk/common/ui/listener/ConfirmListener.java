package com.telvovex.sdk.common.ui.listener;

/**
 * Hears a confirm dialog: shown, dismissed, and the button pressed.
 */
public interface ConfirmListener {
    void onShow();

    void onDismiss();

    void onConfirm();

    void onCancel();
}
