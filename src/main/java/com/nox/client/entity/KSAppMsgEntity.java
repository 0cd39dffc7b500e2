package com.nox.client.entity;

public class KSAppMsgEntity extends KSBaseEntity {
    private String msgUrl;
    private String msgActTitle;

    public String getMsgUrl() {
        return msgUrl;
    }

    public String getMsgActTitle() {
        return msgActTitle;
    }
}
