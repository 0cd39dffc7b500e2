package com.telvovex.sdk.payment.ui.controller;

import com.nox.client.entity.KSRechargeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.PayManager;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.listener.QueryListener;
import com.telvovex.sdk.ui.common.activity.NoxActivity;

/**
 * Asks the server how an order stands.
 */
public class PaymentQueryController {
    /** A consume order is paid from the wallet, pay type 3 (PayManager.submit). */
    private static final int PAY_TYPE_WALLET = 3;

    public static PaymentQueryController create(NoxActivity activity) {
        return new PaymentQueryController();
    }

    /** onSuccess when the server has the order paid, onFailure otherwise. */
    public void queryPayment(long paymentId, final DialogCallback callback) {
        PaymentContext paymentContext = (PaymentContext) ServiceLocator.get("payment_context");
        paymentContext.queryOrderStatus(PAY_TYPE_WALLET, (int) paymentId, new QueryListener() {
            @Override
            public void finish(Result<KSRechargeEntity> result) {
                if (result.getCode() == 0 && result.getData().getPayedStatus() == PayManager.STATUS_PAID) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
