package com.telvovex.sdk.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The worker threads that requests and downloads run on.
 */
public class ExecutorProvider {
    private static final Executor executor = Executors.newCachedThreadPool();

    public static Executor getDefault() {
        return executor;
    }
}
