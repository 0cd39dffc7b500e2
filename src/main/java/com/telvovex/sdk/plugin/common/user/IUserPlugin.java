/*
 * Channel login and logout hook; the default logs in through the SDK's UserContext and logs out
 * through the proxy.
 */
package com.telvovex.sdk.plugin.common.user;

import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;
import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

public interface IUserPlugin {
    void setContextProxy(IPluginContextProxy proxy);

    void login(OnLoginListener listener);

    void logout(OnLogoutListener listener);
}
