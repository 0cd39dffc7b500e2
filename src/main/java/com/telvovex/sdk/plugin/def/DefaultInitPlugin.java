package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.plugin.common.init.IInitPlugin;

public class DefaultInitPlugin extends BasePlugin implements IInitPlugin {
    /**
     * The SDK's own channel needs nothing beyond the core's init: it reports success at once.
     */
    @Override
    public void init(KSAppEntity app, OnInitListener listener) {
        listener.finish(new NoxEvent<KSAppEntity>(0, null, app));
    }
}
