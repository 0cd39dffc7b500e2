/*
 * Receives a page of exclusive coin deals as KSAppUserExclusiveLogEntity results.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSAppUserExclusiveLogEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface ExclusiveDealCallback extends FinishCallback<KSAppUserExclusiveLogEntity> {
}
