package com.telvovex.sdk.payment;

import android.content.Context;

import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.payment.callback.ConsumeCallback;
import com.telvovex.sdk.payment.callback.ConsumeProfileCallback;
import com.telvovex.sdk.payment.model.PageQuery;
import com.telvovex.sdk.user.manager.UserManager;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSConsumeEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The user's discount coupons and vouchers on the server, and the discounted price.
 */
public class ConsumeWealthContext extends BaseContext {
    private static final String WEALTH = "POST:https://pay.sdkvendor.example/ws/wealth/";

    public ConsumeWealthContext(BaseContext parent, Context context, KSAppEntity appEntity) {
        super(parent, context, appEntity);
    }

    /**
     * The price at a discount rate "X.Y" (X.Y折, tenths of the price), rounded half up to the
     * fen: 1000 at "8.5" gives 850, 199 at "8.5" gives 169.
     */
    public long calcDiscountedPrice(Long price, String rate) {
        return new BigDecimal(price).multiply(new BigDecimal(rate))
                .divide(BigDecimal.TEN, 0, RoundingMode.HALF_UP).longValue();
    }

    /** A page of the user's usable discount coupons. */
    public void queryDiscounts(int page, int pageSize, ConsumeCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<PageQuery, KSAppActiveDiscountUserEntity>(this,
                WEALTH + "discounts/") {
        }, new PageQuery(page, pageSize, null), new ResultAdapter<KSAppActiveDiscountUserEntity>(callback));
    }

    /** A page of the user's used and expired discount coupons. */
    public void queryDiscountHistory(int page, int pageSize, ConsumeCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<PageQuery, KSAppActiveDiscountUserEntity>(this,
                WEALTH + "discountHistory/") {
        }, new PageQuery(page, pageSize, null), new ResultAdapter<KSAppActiveDiscountUserEntity>(callback));
    }

    /** A page of the user's vouchers. */
    public void queryVouchers(int page, int pageSize, ConsumeProfileCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<PageQuery, KSAppActiveVoucherUserEntity>(this,
                WEALTH + "vouchers/") {
        }, new PageQuery(page, pageSize, null), new ResultAdapter<KSAppActiveVoucherUserEntity>(callback));
    }

    /** The discount coupons usable for this consume order. */
    public void queryOrderDiscounts(KSConsumeEntity consume, ConsumeCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSConsumeEntity, KSAppActiveDiscountUserEntity>(this,
                WEALTH + "orderDiscounts/") {
        }, consume, new ResultAdapter<KSAppActiveDiscountUserEntity>(callback));
    }

    /** The vouchers usable for this consume order. */
    public void queryOrderVouchers(KSConsumeEntity consume, ConsumeProfileCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSConsumeEntity, KSAppActiveVoucherUserEntity>(this,
                WEALTH + "orderVouchers/") {
        }, consume, new ResultAdapter<KSAppActiveVoucherUserEntity>(callback));
    }
}
