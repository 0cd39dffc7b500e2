/*
 * Channel payment hook taking the public consume and role entities and reporting through
 * OnConsumeListener; the default forwards all three to the proxy's consume.
 */
package com.telvovex.sdk.plugin.common.payment;

import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;

public interface IPaymentPlugin {
    void setContextProxy(IPluginContextProxy proxy);

    void pay(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener listener);
}
