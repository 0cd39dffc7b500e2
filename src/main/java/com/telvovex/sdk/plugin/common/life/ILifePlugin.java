/*
 * Lifecycle hook for a channel; the default shows or stops the floating ball.
 */
package com.telvovex.sdk.plugin.common.life;

import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

public interface ILifePlugin {
    void setContextProxy(IPluginContextProxy proxy);

    void onResume();

    void onPause();

    void onDestroy();
}
