package com.nox.client.entity;

/**
 * Launch notice of the app.
 */
public class KSAppActiveLaunchEntity extends KSBaseEntity {
}
