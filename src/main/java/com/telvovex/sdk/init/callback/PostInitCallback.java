/*
 * A FinishCallback whose finished result carries a KSThirdAppEntity.
 */
package com.telvovex.sdk.init.callback;

import com.nox.client.entity.KSThirdAppEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface PostInitCallback extends FinishCallback<KSThirdAppEntity> {
}
