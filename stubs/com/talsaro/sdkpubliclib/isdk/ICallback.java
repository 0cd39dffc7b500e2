package com.talsaro.sdkpubliclib.isdk;

import org.json.JSONObject;

/**
 * Stand-in for the game union SDK's result callback (the union SDK can't be had here): the
 * adapter reports each call's end with a code and data.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
