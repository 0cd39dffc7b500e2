/*
 * The fields are filled through setters only and no getters exist, so nothing in this class reads
 * them back; an unset field stays null.
 */
package com.nox.client.entity;

/**
 * One point-log record (an action or event of the game or SDK) sent to the server.
 */
public class KSPointLogEntity extends KSBaseEntity {
    public enum NoxLogType {
        CONSUME, RECHARGE, EXIT_GAME, CREATE_ROLE, ENTRY_GAME, CRASH
    }

    /**
     * SDK is its only value, so an action type that has been set is always SDK.
     */
    public enum NoxActionType {
        SDK
    }

    /**
     * Offers success and cancel, with no failure value.
     */
    public enum NoxActionStatus {
        SUCCESS, CANCEL
    }

    private NoxLogType logType;
    private NoxActionType actionType;
    private NoxActionStatus actionStatus;
    private String note;

    public void setLogType(NoxLogType logType) {
        this.logType = logType;
    }

    public void setActionType(NoxActionType actionType) {
        this.actionType = actionType;
    }

    public void setActionStatus(NoxActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
