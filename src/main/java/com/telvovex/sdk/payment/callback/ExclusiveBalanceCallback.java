/*
 * Receives one or all exclusive coin balances as KSAppUserExclusiveEntity results.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface ExclusiveBalanceCallback extends FinishCallback<KSAppUserExclusiveEntity> {
}
