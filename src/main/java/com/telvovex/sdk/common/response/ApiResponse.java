/*
 * Holds the raw code and message text of a task result and converts the message when asked. parse
 * turns the message into a KSResponseResult through JsonUtils, a JSONObject through org.json, or
 * returns the raw string for any other class. If the conversion fails, the code is set to 1 and
 * the raw message is returned. The timestamp is set separately and is 0 until then.
 */
package com.telvovex.sdk.common.response;

import com.telvovex.sdk.utils.JsonUtils;
import com.nox.client.entity.KSResponseResult;

import org.json.JSONObject;

public class ApiResponse {
    private int code;
    private String message;
    private long timestamp;

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Object parse(Class<?> cls) {
        Object parseResult;
        try {
            if (cls == KSResponseResult.class) {
                parseResult = JsonUtils.fromJson(message, KSResponseResult.class);
            } else if (cls == JSONObject.class) {
                parseResult = new JSONObject(message);
            } else {
                parseResult = message;
            }
        } catch (Exception e) {
            // After a failed parse, getCode returns 1 even if the response was built with 0.
            this.code = 1;
            parseResult = message;
        }
        return parseResult;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCode() {
        return code;
    }
}
