package com.telvovex.sdk.noxpay.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decrypted cloud config: a JSON object whose "settings" object the SDK applies.
 */
public class CloudConfig {
    private JSONObject settings;

    public void parse(String json) throws JSONException {
        settings = new JSONObject(json).getJSONObject("settings");
    }

    public JSONObject getSettings() {
        return settings;
    }
}
