/*
 * One message with its link, activity title, id and read flag. Only read can change through a
 * setter, and msgIds has a setter but no getter.
 */
package com.nox.client.entity;

import java.util.List;

public class KSAppMsgEntity extends KSBaseEntity {
    private String msgUrl;
    private String msgActTitle;
    /**
     * msgId is a boxed Long and may be null.
     */
    private Long msgId;
    private boolean read;
    /** The messages to mark read (msg/read/). */
    private List<Long> msgIds;

    public String getMsgUrl() {
        return msgUrl;
    }

    public String getMsgActTitle() {
        return msgActTitle;
    }

    public Long getMsgId() {
        return msgId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setMsgIds(List<Long> msgIds) {
        this.msgIds = msgIds;
    }
}
