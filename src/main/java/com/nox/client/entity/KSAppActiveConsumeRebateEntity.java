package com.nox.client.entity;

/**
 * Consume rebate setting of the app.
 */
public class KSAppActiveConsumeRebateEntity extends KSBaseEntity {
}
