package com.telvovex.sdk.common.base;

/**
 * A channel's answer: its status code and message.
 */
public class BaseResult {
    protected int status;
    protected String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
