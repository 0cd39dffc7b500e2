package com.telvovex.sdk.bundle;

import android.content.Context;

import com.telvovex.sdk.common.context.BaseContext;

/**
 * The SDK's bundled resources; registered with the other contexts, it has no calls of its own yet.
 */
public class BundleContext extends BaseContext {

    public BundleContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}
