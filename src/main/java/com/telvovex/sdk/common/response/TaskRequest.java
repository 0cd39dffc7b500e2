package com.telvovex.sdk.common.response;

/**
 * What a task sends: the entity that becomes the request body.
 */
public class TaskRequest {
    private final Object info;

    public TaskRequest(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
