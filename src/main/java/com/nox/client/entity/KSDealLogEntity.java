package com.nox.client.entity;

/**
 * One wallet deal; dealType 1 is a recharge, 2 a consume, 9 a service supply.
 */
public class KSDealLogEntity extends KSBaseEntity {
    private int dealType;
    private String rechargeTypeName;
    private String appName;
    private String note;
    /** The coins the deal moved, in fen: positive in, negative out. */
    private Long dealCoin;

    public int getDealType() {
        return dealType;
    }

    public String getRechargeTypeName() {
        return rechargeTypeName;
    }

    public String getAppName() {
        return appName;
    }

    public String getNote() {
        return note;
    }

    public Long getDealCoin() {
        return dealCoin;
    }
}
