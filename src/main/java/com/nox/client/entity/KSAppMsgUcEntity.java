package com.nox.client.entity;

/**
 * Unread message count of one business type (the red dot).
 */
public class KSAppMsgUcEntity extends KSBaseEntity {
    public static final int BUSINESS_TYPE_MSG_BOX = 1;

    private Integer businessType;
    private int msgCount;

    public Integer getBusinessType() {
        return businessType;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
