package com.telvovex.sdk.payment.ui.controller;

import android.app.Activity;

import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.listener.ConsumeListener;
import com.telvovex.sdk.payment.ui.model.PayCountdownState;
import com.telvovex.sdk.payment.ui.view.PaymentWebController;
import com.telvovex.sdk.ui.common.activity.NoxActivity;

/**
 * Runs a WeChat H5 payment from the checkout: opens the pay page of the order's waiting top-up;
 * once the page is paying, the order is checked when the countdown ends (PaymentWebController,
 * PayLoader), and the listener hears how it ended.
 */
public class PayParams {
    private NoxActivity activity;
    private PaymentWebController webController;
    private ConsumeListener listener;

    public static PayParams create(NoxActivity activity) {
        PayParams params = new PayParams();
        params.activity = activity;
        params.webController = PaymentWebController.create(params);
        return params;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The H5 payment under way. */
    public PayCountdownState getPayOrder() {
        return webController.getCountdownState();
    }

    public ConsumeListener getListener() {
        return listener;
    }

    /**
     * Opens the pay page whose address PaymentContext.directPay put into the order's note. The
     * page takes the payment to WeChat at once, so the paying countdown starts with it.
     */
    public void show(KSConsumeEntity consume, ConsumeListener listener) {
        this.listener = listener;
        PayCountdownState payOrder = getPayOrder();
        payOrder.setConsume(consume);
        payOrder.setPayUrl(((PaymentContext) ServiceLocator.get("payment_context")).getQrCode(consume));
        webController.showWebPage();
        webController.createResultCallback().finish(null);
    }
}
