package com.telvovex.sdk.noxpay.callback;

import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.noxpay.config.CloudConfig;

/**
 * Receives the cloud config read from config.dat.
 */
public interface ConfigCallback extends FinishCallback<CloudConfig> {
}
