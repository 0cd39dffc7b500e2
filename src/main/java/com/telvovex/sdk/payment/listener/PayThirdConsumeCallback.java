/*
 * Callback whose finish receives a Result with a KSThirdConsumeEntity as data.
 */
package com.telvovex.sdk.payment.listener;

import com.nox.client.entity.KSThirdConsumeEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface PayThirdConsumeCallback extends FinishCallback<KSThirdConsumeEntity> {
}
