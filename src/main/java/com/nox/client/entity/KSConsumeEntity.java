/*
 * Mutable bean of one consume order: goods, prices and coins, payment type and status, the user,
 * app and role, and any exclusive-coin key, voucher or discount applied. Many fields are one-way
 * here. goodsPrice, consumeStatus, uid, appId, appName, roleId, roleName, rechargeOrderId, payType
 * and dynamicCode have setters only, while orderId, goodsTitle, goodsDesc, orderCoin and extraA
 * have getters only.
 */
package com.nox.client.entity;

public class KSConsumeEntity extends KSBaseEntity {
    private String orderId;
    /**
     * goodsOrderId and notifyUrl have neither a getter nor a setter in this class.
     */
    private String goodsOrderId;
    private String goodsTitle;
    private String goodsDesc;
    private Long goodsPrice;
    private Long orderCoin;
    /**
     * setPayedMoney takes a primitive long and boxes it, so after that call getPayedMoney can't
     * return null; before it, the field may still be null.
     */
    private Long payedMoney;
    /**
     * payedType is a boxed Integer with a getter and a setter; payType below is a separate
     * primitive int with a setter only, and nothing links the two.
     */
    private Integer payedType;
    /**
     * Starts at 0 and can only be written here.
     */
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
    /**
     * May be null; unboxing it without a check throws NullPointerException.
     */
    private Long voucherPrice;
    private String disKey;
    /**
     * The discount rate is kept as a String and is not parsed here.
     */
    private String disRate;
    private String rechargeOrderId;
    private String extraA;
    private String extraB;
    private int payType;
    private String dynamicCode;

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsPrice(Long goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public Long getOrderCoin() {
        return orderCoin;
    }

    public Long getPayedMoney() {
        return payedMoney;
    }

    public void setPayedMoney(long payedMoney) {
        this.payedMoney = payedMoney;
    }

    public Integer getPayedType() {
        return payedType;
    }

    public void setPayedType(Integer payedType) {
        this.payedType = payedType;
    }

    public void setConsumeStatus(int consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExKey() {
        return exKey;
    }

    public void setExKey(String exKey) {
        this.exKey = exKey;
    }

    public String getVoucherKey() {
        return voucherKey;
    }

    public void setVoucherKey(String voucherKey) {
        this.voucherKey = voucherKey;
    }

    public Long getVoucherPrice() {
        return voucherPrice;
    }

    public void setVoucherPrice(Long voucherPrice) {
        this.voucherPrice = voucherPrice;
    }

    public String getDisKey() {
        return disKey;
    }

    public void setDisKey(String disKey) {
        this.disKey = disKey;
    }

    public String getDisRate() {
        return disRate;
    }

    public void setDisRate(String disRate) {
        this.disRate = disRate;
    }

    public void setRechargeOrderId(String rechargeOrderId) {
        this.rechargeOrderId = rechargeOrderId;
    }

    public String getExtraA() {
        return extraA;
    }

    public String getExtraB() {
        return extraB;
    }

    public void setExtraB(String extraB) {
        this.extraB = extraB;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }
}
