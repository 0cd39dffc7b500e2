package com.telvovex.sdk.common.task;

/**
 * A unit of SDK work that the caller starts with run().
 */
public interface SafeTask {
    void run();
}
