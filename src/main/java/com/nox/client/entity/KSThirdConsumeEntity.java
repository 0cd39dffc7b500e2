package com.nox.client.entity;

/**
 * Order data of a third-party plugin's consume: the amount asked and the order id the server gave.
 */
public class KSThirdConsumeEntity extends KSBaseEntity {
    private String orderId;
    private Long orderCoin;
}
