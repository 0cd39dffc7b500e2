package com.telvovex.sdk.common.result;

/**
 * Receives the result of an SDK operation once it has finished.
 */
public interface FinishCallback<T> {
    void finish(Result<T> result);
}
