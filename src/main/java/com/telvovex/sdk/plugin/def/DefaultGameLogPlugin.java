/*
 * Passes every game log straight to the proxy's gameLog; setContextProxy must have run first,
 * since BasePlugin's proxy field starts null.
 */
package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.listener.OnLogEndListener;
import com.telvovex.sdk.plugin.common.log.IGameLogPlugin;

public class DefaultGameLogPlugin extends BasePlugin implements IGameLogPlugin {
    @Override
    public void gameLog(KSPointLogEntity.NoxLogType logType, KSPointLogEntity entity, OnLogEndListener listener) {
        proxy.gameLog(logType, entity, listener);
    }
}
