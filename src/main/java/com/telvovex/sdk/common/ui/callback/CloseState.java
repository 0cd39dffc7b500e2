package com.telvovex.sdk.common.ui.callback;

/**
 * How a dialog was closed: by its finish button or by cancelling.
 */
public enum CloseState {
    FINISH, CANCEL
}
