package com.nox.client.entity;

/**
 * Consume rebate setting of the app: rebateRule gives the coins returned for a payment, a formula
 * of "money", the amount paid (for example "money*0.1").
 */
public class KSAppActiveConsumeRebateEntity extends KSBaseEntity {
    private String rebateRule;

    public String getRebateRule() {
        return rebateRule;
    }
}
