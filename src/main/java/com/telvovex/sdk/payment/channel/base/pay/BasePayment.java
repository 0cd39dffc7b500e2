package com.telvovex.sdk.payment.channel.base.pay;

import android.app.Activity;

import com.telvovex.sdk.common.callback.PayCallback;
import com.nox.client.entity.KSRechargeEntity;

/**
 * One pay channel: pays a recharge order from the given activity and reports paid, failed or
 * cancelled to the callback.
 */
public abstract class BasePayment {
    protected Activity activity;

    public BasePayment(Activity activity) {
        this.activity = activity;
    }

    public abstract void pay(KSRechargeEntity recharge, PayCallback<KSRechargeEntity> callback);
}
