/*
 * Read-only coupon bean: it has getters but no setters, so none of its fields is set through its
 * own methods. discountRate is kept as a String, and disEndTime is a java.sql.Timestamp that may
 * be null.
 */
package com.nox.client.entity;

import java.sql.Timestamp;

/**
 * A discount coupon of the user; isUsed 2 means used.
 */
public class KSAppActiveDiscountUserEntity extends KSBaseEntity {
    private String disKey;
    private String disTitle;
    private String disDesc;
    private String discountRate;
    private Timestamp disEndTime;
    private int isUsed;

    public String getDisKey() {
        return disKey;
    }

    public String getDisTitle() {
        return disTitle;
    }

    public String getDisDesc() {
        return disDesc;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public Timestamp getDisEndTime() {
        return disEndTime;
    }

    public int getIsUsed() {
        return isUsed;
    }
}
