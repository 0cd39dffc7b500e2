package com.telvovex.sdk.payment.listener;

import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.common.result.FinishCallback;

/**
 * Receives the end of a consume. The dynamic code of the paying user is kept here while a submit
 * runs, for the order it sends.
 */
public abstract class ConsumeListener implements FinishCallback<KSConsumeEntity> {
    private static String dynamicCode;

    public static void setDynamicCode(String code) {
        dynamicCode = code;
    }

    public static String getDynamicCode() {
        return dynamicCode;
    }
}
