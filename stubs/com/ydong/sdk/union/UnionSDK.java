package com.ydong.sdk.union;

import com.talsaro.sdkpubliclib.isdk.ICallback;

/**
 * Stand-in for the game union SDK's entry (the union SDK can't be had here): it holds the game's
 * callback for an account switch started inside a channel's screens.
 */
public class UnionSDK {
    private static final UnionSDK instance = new UnionSDK();
    private ICallback logoutAccountCallback;

    public static UnionSDK getInstance() {
        return instance;
    }

    public ICallback getLogoutAccountCallback() {
        return logoutAccountCallback;
    }

    public void setLogoutAccountCallback(ICallback callback) {
        logoutAccountCallback = callback;
    }
}
