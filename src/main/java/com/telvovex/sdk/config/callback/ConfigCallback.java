package com.telvovex.sdk.config.callback;

import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.config.entity.NoxConfigEntity;

/**
 * Receives the SDK config of the app's channel from the server.
 */
public interface ConfigCallback extends FinishCallback<NoxConfigEntity> {
}
