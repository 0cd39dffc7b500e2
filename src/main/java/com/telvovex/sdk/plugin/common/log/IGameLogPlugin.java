/*
 * Channel hook for game point logs; the default passes the log type, entity and listener unchanged
 * to the proxy's gameLog.
 */
package com.telvovex.sdk.plugin.common.log;

import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.listener.OnLogEndListener;
import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

public interface IGameLogPlugin {
    void setContextProxy(IPluginContextProxy proxy);

    void gameLog(KSPointLogEntity.NoxLogType logType, KSPointLogEntity entity, OnLogEndListener listener);
}
