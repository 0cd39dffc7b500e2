/*
 * Callback through which the game learns how a channel plugin's post-init ended.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSThirdAppEntity;

public interface OnPostInitListener {
    void finish(NoxEvent<KSThirdAppEntity> event);
}
