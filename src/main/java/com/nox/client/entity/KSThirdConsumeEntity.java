package com.nox.client.entity;

/**
 * Order data of a third-party plugin's consume.
 */
public class KSThirdConsumeEntity extends KSBaseEntity {
}
