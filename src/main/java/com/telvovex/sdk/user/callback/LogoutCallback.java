/*
 * FinishCallback typed to KSUserEntity, so finish receives that entity's Result.
 */
package com.telvovex.sdk.user.callback;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface LogoutCallback extends FinishCallback<KSUserEntity> {
}
