/*
 * Read-only voucher bean with getters only. vcPrice and minMoney are boxed Longs that may be null,
 * so unboxing either without a check throws NullPointerException.
 */
package com.nox.client.entity;

import java.sql.Timestamp;

/**
 * A voucher of the user.
 */
public class KSAppActiveVoucherUserEntity extends KSBaseEntity {
    private String vcKey;
    private String vcTitle;
    private String vcDesc;
    private Long vcPrice;
    private Long minMoney;
    private Timestamp vcEndTime;

    public String getVcKey() {
        return vcKey;
    }

    public String getVcTitle() {
        return vcTitle;
    }

    public String getVcDesc() {
        return vcDesc;
    }

    public Long getVcPrice() {
        return vcPrice;
    }

    public Long getMinMoney() {
        return minMoney;
    }

    public Timestamp getVcEndTime() {
        return vcEndTime;
    }
}
