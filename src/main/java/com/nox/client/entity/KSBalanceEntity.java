/*
 * Holds a balance as a boxed Long that may be null.
 */
package com.nox.client.entity;

public class KSBalanceEntity extends KSBaseEntity {
    private Long balanceCoin;

    public Long getBalanceCoin() {
        return balanceCoin;
    }
}
