package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

/**
 * Keeps the proxy through which a default plugin reaches the SDK's contexts.
 */
abstract class BasePlugin {
    protected IPluginContextProxy proxy;

    public void setContextProxy(IPluginContextProxy proxy) {
        this.proxy = proxy;
    }
}
