/*
 * FinishCallback typed to KSAppEntity; finish gets a Result holding one.
 */
package com.telvovex.sdk.user.callback;

import com.nox.client.entity.KSAppEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface ExitCallback extends FinishCallback<KSAppEntity> {
}
