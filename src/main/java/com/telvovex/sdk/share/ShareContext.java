package com.telvovex.sdk.share;

import android.content.Context;

import com.telvovex.sdk.common.context.BaseContext;

/**
 * Shared content of the SDK (web pages, share views), looked up by the floating ball.
 */
public class ShareContext extends BaseContext {

    public ShareContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}
