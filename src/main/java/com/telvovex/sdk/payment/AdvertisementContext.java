package com.telvovex.sdk.payment;

import android.content.Context;

import com.telvovex.sdk.common.context.BaseContext;

/**
 * The app's advertisement area; registered with the other contexts, it has no calls of its own yet.
 */
public class AdvertisementContext extends BaseContext {

    public AdvertisementContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}
