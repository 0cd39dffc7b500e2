/*
 * Receives ConsumeWealthContext's voucher results that carry KSAppActiveVoucherUserEntity data.
 */
package com.telvovex.sdk.payment.callback;

import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface ConsumeProfileCallback extends FinishCallback<KSAppActiveVoucherUserEntity> {
}
