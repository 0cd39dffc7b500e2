package com.telvovex.sdk.common.callback;

import com.telvovex.sdk.common.result.Response;

/**
 * Receives a server answer: onSuccess for code 0, onFailure for any other code.
 */
public interface ResponseCallback<T> {
    void onSuccess(Response<T> response);

    void onFailure(Response<T> response);
}
