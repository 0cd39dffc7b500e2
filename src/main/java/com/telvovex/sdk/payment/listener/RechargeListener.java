/*
 * Callback whose finish receives a Result holding a KSRechargeEntity.
 */
package com.telvovex.sdk.payment.listener;

import com.nox.client.entity.KSRechargeEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface RechargeListener extends FinishCallback<KSRechargeEntity> {
}
