/*
 * Login goes to the SDK's own UserContext and converts its internal Result into the public event
 * type before the listener sees it. Logout skips UserContext and goes through the proxy, which
 * must have been set through setContextProxy by then.
 */
package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;
import com.telvovex.sdk.plugin.common.user.IUserPlugin;
import com.telvovex.sdk.plugin.utils.PluginUtils;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.LoginCallback;

public class DefaultUserPlugin extends BasePlugin implements IUserPlugin {
    /**
     * Opens the SDK's own login screens.
     */
    @Override
    public void login(final OnLoginListener listener) {
        ((UserContext) ServiceLocator.get("user_context")).login(new LoginCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSUserEntity> result) {
                // copyNoxEventToExport carries the result over to the public user entity class.
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSUserEntity.class));
            }
        });
    }

    @Override
    public void logout(OnLogoutListener listener) {
        proxy.logout(listener);
    }
}
