package com.telvovex.sdk.common.ui.listener;

import com.telvovex.sdk.common.result.Result;

/**
 * Receives the result of a screen, or its cancellation.
 */
public interface ActionListener extends PendingCallback {
    void onCancel();

    void onResult(Result result);
}
