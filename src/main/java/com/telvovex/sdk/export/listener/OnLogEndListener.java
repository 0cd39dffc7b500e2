/*
 * Callback through which the game learns how sending a log point ended.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSPointLogEntity;

public interface OnLogEndListener {
    void finish(NoxEvent<KSPointLogEntity> event);
}
