package com.nox.client.entity;

/**
 * One order in the user's order list.
 */
public class KSMyOrderEntity extends KSBaseEntity {
}
