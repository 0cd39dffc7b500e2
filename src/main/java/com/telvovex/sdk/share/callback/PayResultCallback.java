/*
 * A finish callback whose results carry a common entity.
 */
package com.telvovex.sdk.share.callback;

import com.nox.client.entity.KSCommonEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface PayResultCallback extends FinishCallback<KSCommonEntity> {
}
