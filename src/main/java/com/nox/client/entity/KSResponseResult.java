package com.nox.client.entity;

/**
 * Server reply: error number, message and the JSON content body.
 */
public class KSResponseResult extends KSBaseEntity {
    private int errNum;
    private String message;
    private String contentBody;

    public int getErrNum() {
        return errNum;
    }

    public String getMessage() {
        return message;
    }

    public String getContentBody() {
        return contentBody;
    }
}
