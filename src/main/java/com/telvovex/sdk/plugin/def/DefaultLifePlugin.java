package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.plugin.common.life.ILifePlugin;
import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

public class DefaultLifePlugin implements ILifePlugin {
    private IPluginContextProxy proxy;

    @Override
    public void setContextProxy(IPluginContextProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * The floating ball shows while the game is in front, once a user is logged in.
     */
    @Override
    public void onResume() {
        if (DialogLauncher.enabled) {
            DialogLauncher.requestFloatWindowPermission(proxy.getActivity(), true);
        }
    }

    @Override
    public void onPause() {
        DialogLauncher.updateBallStatus(12);
    }

    @Override
    public void onDestroy() {
        DialogLauncher.stopBallService(proxy.getActivity());
    }
}
