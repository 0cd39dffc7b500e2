package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.listener.OnLogEndListener;
import com.telvovex.sdk.plugin.common.log.IGameLogPlugin;
import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

public class DefaultGameLogPlugin implements IGameLogPlugin {
    private IPluginContextProxy proxy;

    @Override
    public void setContextProxy(IPluginContextProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void gameLog(KSPointLogEntity.NoxLogType logType, KSPointLogEntity entity, OnLogEndListener listener) {
        proxy.gameLog(logType, entity, listener);
    }
}
