/*
 * FinishCallback typed to KSUserCheckEntity; finish gets a Result holding one.
 */
package com.telvovex.sdk.user.callback;

import com.nox.client.entity.KSUserCheckEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface UserCheckCallback extends FinishCallback<KSUserCheckEntity> {
}
