package com.telvovex.sdk.common.result;

import java.util.List;

/**
 * A server answer turned into SDK terms: status code, message, the entities of the content body
 * and the server time (ms) of the answer.
 */
public class Response<T> {
    private int code;
    private String message;
    private List<T> data;
    private long timestamp;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
