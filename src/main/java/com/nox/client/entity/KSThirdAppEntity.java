package com.nox.client.entity;

/**
 * App data handed to a plugin's post-init.
 */
public class KSThirdAppEntity extends KSBaseEntity {
}
