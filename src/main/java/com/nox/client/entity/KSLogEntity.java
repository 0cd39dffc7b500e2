package com.nox.client.entity;

/**
 * One typed log line reported to the server.
 */
public class KSLogEntity extends KSBaseEntity {
    private String type;
    private String content;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
