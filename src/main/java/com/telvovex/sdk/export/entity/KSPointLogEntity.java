package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Public-API twin of {@link com.nox.client.entity.KSPointLogEntity}; the fields keep the same names and types
 * because the two are copied into each other by JSON.
 */
public class KSPointLogEntity implements Serializable {
    public enum NoxLogType {
        CONSUME, RECHARGE, EXIT_GAME, CREATE_ROLE, ENTRY_GAME, CRASH
    }

    private NoxLogType logType;
    private String note;
}
