/*
 * Finish callback for KSUserHeartBeatEntity results, the entity type UserRequest tasks return.
 */
package com.telvovex.sdk.user.callback;

import com.nox.client.entity.KSUserHeartBeatEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface HeartBeatCallback extends FinishCallback<KSUserHeartBeatEntity> {
}
