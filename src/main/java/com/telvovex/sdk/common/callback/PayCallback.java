package com.telvovex.sdk.common.callback;

import com.telvovex.sdk.common.result.Result;

/**
 * Receives the end of a payment or report: paid, failed or cancelled.
 */
public interface PayCallback<T> {
    void onSuccess(Result<T> result);

    void onFailure(Result<T> result);

    void onCancel(Result<T> result);
}
