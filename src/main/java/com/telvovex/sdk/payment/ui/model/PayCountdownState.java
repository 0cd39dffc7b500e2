package com.telvovex.sdk.payment.ui.model;

import com.nox.client.entity.KSConsumeEntity;

/**
 * A WeChat H5 payment under way: the order it tops up, the address of its pay page, and the
 * seconds left before the order is checked.
 */
public class PayCountdownState {
    private KSConsumeEntity consume;
    private String payUrl;
    private int countdown;

    public KSConsumeEntity getConsume() {
        return consume;
    }

    public void setConsume(KSConsumeEntity consume) {
        this.consume = consume;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
