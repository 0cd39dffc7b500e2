/*
 * Receives the deal log result, a list of KSDealLogEntity entries.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSDealLogEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface DealListCallback extends FinishCallback<KSDealLogEntity> {
}
