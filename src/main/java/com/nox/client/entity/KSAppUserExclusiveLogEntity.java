package com.nox.client.entity;

/**
 * One deal on an exclusive coin balance.
 */
public class KSAppUserExclusiveLogEntity extends KSBaseEntity {
    /** The exclusive coins the deal moved, in fen: positive in, negative out. */
    private Long dealCoin;
    private String dealDesc;

    public Long getDealCoin() {
        return dealCoin;
    }

    public String getDealDesc() {
        return dealDesc;
    }
}
