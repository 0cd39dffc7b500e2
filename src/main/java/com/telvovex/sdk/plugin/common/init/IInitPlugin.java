/*
 * Channel init step: init gets the public app entity and reports its outcome through the listener.
 */
package com.telvovex.sdk.plugin.common.init;

import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

public interface IInitPlugin {
    void setContextProxy(IPluginContextProxy proxy);

    void init(KSAppEntity app, OnInitListener listener);
}
