package com.telvovex.sdk.payment.listener;

import com.nox.client.entity.KSRechargeEntity;
import com.telvovex.sdk.common.result.FinishCallback;

/**
 * Receives the status of a recharge order.
 */
public interface QueryListener extends FinishCallback<KSRechargeEntity> {
}
