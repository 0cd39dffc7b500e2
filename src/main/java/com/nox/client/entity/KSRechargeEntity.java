/*
 * Mutable bean of one recharge order: id, goods title and description, ordered money and coins,
 * paid money, payment type and status, a note and two extra strings. goodsDesc, extraA and extraB
 * have setters only, so they are written but never read through this class; every other field has
 * both.
 */
package com.nox.client.entity;

public class KSRechargeEntity extends KSBaseEntity {
    private String orderId;
    private String goodsTitle;
    private String goodsDesc;
    /**
     * orderMoney, orderCoin and payedMoney are independent boxed Longs; nothing here keeps them
     * consistent or non-null.
     */
    private Long orderMoney;
    private Long orderCoin;
    private Long payedMoney;
    private Integer payedType;
    /**
     * A primitive int, so an unset status reads 0, while an unset payedType reads null.
     */
    private int payedStatus;
    private String note;
    private String extraA;
    private String extraB;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public Long getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(Long orderMoney) {
        this.orderMoney = orderMoney;
    }

    public Long getOrderCoin() {
        return orderCoin;
    }

    public void setOrderCoin(Long orderCoin) {
        this.orderCoin = orderCoin;
    }

    public Long getPayedMoney() {
        return payedMoney;
    }

    public void setPayedMoney(Long payedMoney) {
        this.payedMoney = payedMoney;
    }

    public Integer getPayedType() {
        return payedType;
    }

    public void setPayedType(Integer payedType) {
        this.payedType = payedType;
    }

    public int getPayedStatus() {
        return payedStatus;
    }

    public void setPayedStatus(int payedStatus) {
        this.payedStatus = payedStatus;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    public void setExtraB(String extraB) {
        this.extraB = extraB;
    }
}
