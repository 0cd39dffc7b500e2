package com.telvovex.sdk.common.ui.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of a screen or controller (the owner), whichever thread builds it.
 */
public class UiHandler<T> extends Handler {

    public UiHandler(T owner) {
        super(Looper.getMainLooper());
    }
}
