/*
 * Receives message list and read-marking results that carry KSAppMsgEntity data.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSAppMsgEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface PaymentRecordCallback extends FinishCallback<KSAppMsgEntity> {
}
