/*
 * Adds no fields or methods to KSBaseEntity, so it carries no data.
 */
package com.nox.client.entity;

public class KSCommonEntity extends KSBaseEntity {
}
