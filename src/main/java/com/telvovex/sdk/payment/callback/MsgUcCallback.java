/*
 * Receives the per-type unread message counts as KSAppMsgUcEntity results.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSAppMsgUcEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface MsgUcCallback extends FinishCallback<KSAppMsgUcEntity> {
}
