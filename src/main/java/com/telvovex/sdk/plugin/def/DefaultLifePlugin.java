package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.plugin.common.life.ILifePlugin;
import com.telvovex.sdk.user.UserContext;

public class DefaultLifePlugin extends BasePlugin implements ILifePlugin {
    /**
     * The floating ball shows while the game is in front, once a user is logged in.
     */
    @Override
    public void onResume() {
        if (DialogLauncher.enabled && ((UserContext) ServiceLocator.get("user_context")).isLoggedIn()) {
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
