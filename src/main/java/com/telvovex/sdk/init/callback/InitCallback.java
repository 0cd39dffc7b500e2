/*
 * A FinishCallback whose finished result carries a KSAppEntity.
 */
package com.telvovex.sdk.init.callback;

import com.nox.client.entity.KSAppEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface InitCallback extends FinishCallback<KSAppEntity> {
}
