package com.nox.client.entity;

/**
 * Reply entity of the user check.
 */
public class KSUserCheckEntity extends KSBaseEntity {
}
