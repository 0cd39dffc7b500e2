package com.telvovex.sdk.payment.ui.model;

import com.nox.client.entity.KSAppActiveConsumeRebateEntity;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.nox.client.entity.KSBalanceEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.config.entity.NoxConfigEntity;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.PayManager;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.listener.ConsumeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the checkout knows of one payment: the order, the user's balance and exclusive coin, the
 * vouchers and discounts usable for it, which of them is applied, and the pay channel (payedType
 * of the order) that tops up a short balance. At most one preference applies: a voucher, a
 * discount or the exclusive coin.
 */
public class PayOptions {

    /** The ways to pay less; String.valueOf(category) is its key in the way page's JSON. */
    public enum Category {
        VOUCHER, DISCOUNT, EXCLUSIVE
    }

    /** How long the QR code of a waiting scan payment stays valid, in ms. */
    private static final long QR_VALID_TIME = 120000;

    private KSConsumeEntity ksConsumeEntity;
    private KSBalanceEntity ksBalanceEntity;
    private KSAppUserExclusiveEntity ksAppUserExclusiveEntity;
    private NoxConfigEntity noxConfigEntity;
    private KSAppActiveConsumeRebateEntity ksAppActiveConsumeRebateEntity;
    private List<KSAppActiveVoucherUserEntity> vouchers;
    private List<KSAppActiveDiscountUserEntity> discounts;
    private int selectedVoucher = -1;
    private int selectedDiscount = -1;
    private Category category;
    private ConsumeListener consumeListener;

    public KSConsumeEntity getKsConsumeEntity() {
        return ksConsumeEntity;
    }

    public void setKsConsumeEntity(KSConsumeEntity ksConsumeEntity) {
        this.ksConsumeEntity = ksConsumeEntity;
    }

    public KSBalanceEntity getKsBalanceEntity() {
        return ksBalanceEntity;
    }

    public void setKsBalanceEntity(KSBalanceEntity ksBalanceEntity) {
        this.ksBalanceEntity = ksBalanceEntity;
    }

    public KSAppUserExclusiveEntity getKsAppUserExclusiveEntity() {
        return ksAppUserExclusiveEntity;
    }

    public void setKsAppUserExclusiveEntity(KSAppUserExclusiveEntity ksAppUserExclusiveEntity) {
        this.ksAppUserExclusiveEntity = ksAppUserExclusiveEntity;
    }

    public NoxConfigEntity getNoxConfigEntity() {
        return noxConfigEntity;
    }

    public void setNoxConfigEntity(NoxConfigEntity noxConfigEntity) {
        this.noxConfigEntity = noxConfigEntity;
    }

    public KSAppActiveConsumeRebateEntity getKsAppActiveConsumeRebateEntity() {
        return ksAppActiveConsumeRebateEntity;
    }

    public void setKsAppActiveConsumeRebateEntity(KSAppActiveConsumeRebateEntity ksAppActiveConsumeRebateEntity) {
        this.ksAppActiveConsumeRebateEntity = ksAppActiveConsumeRebateEntity;
    }

    public List<KSAppActiveVoucherUserEntity> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<KSAppActiveVoucherUserEntity> vouchers) {
        this.vouchers = vouchers;
    }

    public List<KSAppActiveDiscountUserEntity> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<KSAppActiveDiscountUserEntity> discounts) {
        this.discounts = discounts;
    }

    /** Position of the applied voucher in getVouchers(), -1 when none. */
    public int getSelectedVoucher() {
        return category == Category.VOUCHER ? selectedVoucher : -1;
    }

    /** Position of the applied discount in getDiscounts(), -1 when none. */
    public int getSelectedDiscount() {
        return category == Category.DISCOUNT ? selectedDiscount : -1;
    }

    /** Applies the voucher at the position in place of any other preference. */
    public void onVoucherSelected(int position) {
        clearPreference();
        selectedVoucher = position;
        category = Category.VOUCHER;
        getWealthContext().applyVoucher(ksConsumeEntity, vouchers.get(position));
    }

    /** Applies the discount at the position in place of any other preference. */
    public void onDiscountSelected(int position) {
        clearPreference();
        selectedDiscount = position;
        category = Category.DISCOUNT;
        getWealthContext().applyDiscount(ksConsumeEntity, discounts.get(position));
    }

    /**
     * Applies the chosen way: the voucher or discount picked before (else the first one), or the
     * exclusive coin, which pays as much of the order as it covers; none (null) pays full price.
     */
    public void selectCategory(Category mode) {
        if (mode == Category.VOUCHER) {
            onVoucherSelected(Math.max(selectedVoucher, 0));
        } else if (mode == Category.DISCOUNT) {
            onDiscountSelected(Math.max(selectedDiscount, 0));
        } else if (mode == Category.EXCLUSIVE) {
            clearPreference();
            category = Category.EXCLUSIVE;
            ksConsumeEntity.setGoodsPrice(ksConsumeEntity.getOrderCoin());
            ksConsumeEntity.setPayedMoney(getWealthContext().subtractClamped(ksConsumeEntity.getOrderCoin(),
                    ksAppUserExclusiveEntity.getExCoin()));
            ksConsumeEntity.setExKey(ksAppUserExclusiveEntity.getExKey());
        } else {
            clearPreference();
        }
    }

    private void clearPreference() {
        category = null;
        ksConsumeEntity.setVoucherKey(null);
        ksConsumeEntity.setVoucherPrice(null);
        ksConsumeEntity.setDisKey(null);
        ksConsumeEntity.setDisRate(null);
        ksConsumeEntity.setExKey(null);
        ksConsumeEntity.setPayedMoney(ksConsumeEntity.getOrderCoin());
    }

    /** Whether the way is the one applied now. */
    public boolean getSelection(Category mode) {
        return category == mode;
    }

    /** The ways this order offers: those the user holds something usable for. */
    public PreferentialWayModel.FavourableMode getPreferentialWays() {
        List<Category> ways = new ArrayList<Category>();
        if (vouchers != null && !vouchers.isEmpty()) {
            ways.add(Category.VOUCHER);
        }
        if (discounts != null && !discounts.isEmpty()) {
            ways.add(Category.DISCOUNT);
        }
        if (ksAppUserExclusiveEntity != null && ksAppUserExclusiveEntity.getExCoin() != null
                && ksAppUserExclusiveEntity.getExCoin() > 0) {
            ways.add(Category.EXCLUSIVE);
        }
        return new PreferentialWayModel.FavourableMode(ways);
    }

    /** What the order costs with the applied preference, before the balance pays it. */
    public long getPayMoney() {
        Long payed = ksConsumeEntity.getPayedMoney();
        return payed != null ? payed : ksConsumeEntity.getOrderCoin();
    }

    /** What the balance lacks to pay the order, topped up through the pay channel; 0 when enough. */
    public long getRechargeMoney() {
        long balance = ksBalanceEntity == null ? 0 : ksBalanceEntity.getBalanceCoin();
        return Math.max(getPayMoney() - balance, 0);
    }

    /** The order waits for a scan payment (Alipay or WeChat QR) whose QR code came back. */
    public boolean isQrCodePay() {
        Integer type = ksConsumeEntity.getPayedType();
        return isWaiting() && type != null
                && (type == PayManager.PAY_TYPE_ALIPAY_QR || type == PayManager.PAY_TYPE_WECHAT_QR);
    }

    /** The order waits for a WeChat H5 payment whose page address came back. */
    public boolean isWechatPay() {
        Integer type = ksConsumeEntity.getPayedType();
        return isWaiting() && type != null && type == PayManager.PAY_TYPE_WECHAT_H5;
    }

    /** A top-up order is waiting: PaymentContext.directPay put its id into the order's note. */
    private boolean isWaiting() {
        String note = ksConsumeEntity.getNote();
        if (note == null || note.isEmpty()) {
            return false;
        }
        try {
            return new JSONObject(note).has("payOrderId");
        } catch (JSONException e) {
            return false;
        }
    }

    /** The order id, as the success page queries it. */
    public long getPaymentId() {
        return Long.parseLong(ksConsumeEntity.getOrderId());
    }

    /** When a QR code shown from now on expires (ms). */
    public long getQrExpireTime() {
        return System.currentTimeMillis() + QR_VALID_TIME;
    }

    /** Hears the end of a top-up that the checkout waited for (WeChat H5). */
    public ConsumeListener getConsumeListener() {
        return consumeListener;
    }

    public void setConsumeListener(ConsumeListener consumeListener) {
        this.consumeListener = consumeListener;
    }

    private WealthContext getWealthContext() {
        return (WealthContext) ServiceLocator.get("wealth_context");
    }
}
