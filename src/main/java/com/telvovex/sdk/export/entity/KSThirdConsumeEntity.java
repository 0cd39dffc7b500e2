package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Public-API twin of {@link com.nox.client.entity.KSThirdConsumeEntity}; the fields keep the same names and types
 * because the two are copied into each other by JSON.
 */
public class KSThirdConsumeEntity implements Serializable {
    private String orderId;
    private Long orderCoin;

    public String getOrderId() {
        return orderId;
    }

    public Long getOrderCoin() {
        return orderCoin;
    }

    public void setOrderCoin(Long orderCoin) {
        this.orderCoin = orderCoin;
    }
}
