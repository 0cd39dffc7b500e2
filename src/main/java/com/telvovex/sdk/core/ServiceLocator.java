package com.telvovex.sdk.core;

import com.telvovex.sdk.common.context.BaseContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of the SDK's contexts, keyed by name ("user_context", "payment_context", ...).
 * The root context is the one registered as "nox_pay_context".
 */
public class ServiceLocator {
    private static final String ROOT_KEY = "nox_pay_context";
    private static final Map<String, BaseContext> contexts = new LinkedHashMap<String, BaseContext>();

    public static synchronized void register(String key, BaseContext context) {
        contexts.put(key, context);
    }

    public static synchronized BaseContext get(String key) {
        return contexts.get(key);
    }

    public static BaseContext getContext() {
        return get(ROOT_KEY);
    }

    public static synchronized Map<String, BaseContext> getAll() {
        return new LinkedHashMap<String, BaseContext>(contexts);
    }
}
