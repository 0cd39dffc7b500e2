/*
 * Receives the result of a balance query, carrying a KSBalanceEntity.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSBalanceEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface BalanceCallback extends FinishCallback<KSBalanceEntity> {
}
