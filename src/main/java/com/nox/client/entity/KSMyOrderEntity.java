package com.nox.client.entity;

/**
 * One order in the user's order list.
 */
public class KSMyOrderEntity extends KSBaseEntity {
    private String goodsTitle;
    private Long orderCoin;
    private Integer payedType;
    /** 0 open, 1 cancelled, 2 paid, 3 failed (as PaymentContext.exitConsume sets it). */
    private int consumeStatus;

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public Long getOrderCoin() {
        return orderCoin;
    }

    public Integer getPayedType() {
        return payedType;
    }

    public int getConsumeStatus() {
        return consumeStatus;
    }
}
