/*
 * Receives the user's order list as KSMyOrderEntity results.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSMyOrderEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface OrderListCallback extends FinishCallback<KSMyOrderEntity> {
}
