package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's app payment SDK (com.alipay.sdk.app.PayTask), which is not part of this
 * build. Billing: it never pays, every order is answered as cancelled by the user (6001).
 */
public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={};result={}";

    public PayTask(Activity activity) {
    }

    /** Answers the order as the real SDK does after the user cancels. */
    public String pay(String orderInfo, boolean showLoading) {
        return CANCELLED;
    }
}
