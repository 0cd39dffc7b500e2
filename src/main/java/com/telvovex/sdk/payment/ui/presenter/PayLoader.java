package com.telvovex.sdk.payment.ui.presenter;

import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.ui.controller.PayParams;
import com.telvovex.sdk.payment.ui.view.PaymentWebController;

/**
 * Ends a WeChat H5 payment when its page closes: a payment under way is settled with the server
 * (the top-up order is waited for, then the order is paid from the balance); a page closed
 * before it was paying is a cancel (1509).
 */
public class PayLoader {
    private final PaymentWebController controller;
    private boolean paying;

    public PayLoader(PaymentWebController controller) {
        this.controller = controller;
    }

    /** The page went on to pay. */
    public void onPaying() {
        paying = true;
    }

    public void onClose() {
        PayParams params = controller.getPayParams();
        KSConsumeEntity consume = controller.getCountdownState().getConsume();
        if (paying) {
            ((PaymentContext) ServiceLocator.get("payment_context")).bindPayResultService(consume, params.getListener());
        } else {
            Result<KSConsumeEntity> result = new Result<KSConsumeEntity>(1509);
            result.setData(consume);
            params.getListener().finish(result);
        }
    }
}
