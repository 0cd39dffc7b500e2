/*
 * Receives discount coupon results that carry KSAppActiveDiscountUserEntity data.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface ConsumeCallback extends FinishCallback<KSAppActiveDiscountUserEntity> {
}
