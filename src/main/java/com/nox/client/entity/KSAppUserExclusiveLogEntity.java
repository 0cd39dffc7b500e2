package com.nox.client.entity;

/**
 * One deal on an exclusive coin balance.
 */
public class KSAppUserExclusiveLogEntity extends KSBaseEntity {
}
