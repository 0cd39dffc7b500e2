/*
 * Finish callback whose Result carries a KSUserRoleEntity as its data.
 */
package com.telvovex.sdk.user.callback;

import com.nox.client.entity.KSUserRoleEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface EntryCallback extends FinishCallback<KSUserRoleEntity> {
}
