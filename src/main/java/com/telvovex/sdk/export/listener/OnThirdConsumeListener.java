/*
 * Callback through which the game learns how a third-party consume ended.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSThirdConsumeEntity;

public interface OnThirdConsumeListener {
    void finish(NoxEvent<KSThirdConsumeEntity> event);
}
