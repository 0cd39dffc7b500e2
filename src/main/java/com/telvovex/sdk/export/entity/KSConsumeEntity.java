/*
 * One consume order in the public API, with its goods, amounts, payment, buyer's role and extra
 * keys, passed to and from the SDK in this plain Serializable form.
 */
package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Public-API twin of {@link com.nox.client.entity.KSConsumeEntity}; the fields keep the same names and types
 * because the two are copied into each other by JSON.
 */
public class KSConsumeEntity implements Serializable {
    private String orderId;
    private String goodsOrderId;
    private String goodsTitle;
    private String goodsDesc;
    /**
     * Amounts are boxed Long, so a value never set stays null rather than 0; consumeStatus is a
     * plain int and reads 0 until set.
     */
    private Long goodsPrice;
    private Long orderCoin;
    private Long payedMoney;
    private Integer payedType;
    private int consumeStatus;
    private String notifyUrl;
    private String note;
    private String uid;
    private String appId;
    private String appName;
    private String roleId;
    private String roleName;
    private String exKey;
    private String voucherKey;
    private Long voucherPrice;
    private String disKey;
    private String disRate;
    private String rechargeOrderId;
    private String extraA;
    private String extraB;

    /**
     * Setters exist only for the order id, pay type, goods order id, title, description, coin and
     * notify URL; the other fields have none here.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayedType(Integer payedType) {
        this.payedType = payedType;
    }

    public void setGoodsOrderId(String goodsOrderId) {
        this.goodsOrderId = goodsOrderId;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setOrderCoin(Long orderCoin) {
        this.orderCoin = orderCoin;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
