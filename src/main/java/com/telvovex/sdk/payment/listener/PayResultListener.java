/*
 * Callback whose finish receives a Result carrying a KSAppActiveConsumeRebateEntity.
 */
package com.telvovex.sdk.payment.listener;

import com.nox.client.entity.KSAppActiveConsumeRebateEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface PayResultListener extends FinishCallback<KSAppActiveConsumeRebateEntity> {
}
