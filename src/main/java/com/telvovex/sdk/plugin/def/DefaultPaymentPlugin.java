/*
 * Hands the payment, role and listener unchanged to the proxy's consume, so the SDK core does the
 * paying; setContextProxy must run first, as the proxy starts null.
 */
package com.telvovex.sdk.plugin.def;

import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.plugin.common.payment.IPaymentPlugin;

public class DefaultPaymentPlugin extends BasePlugin implements IPaymentPlugin {
    @Override
    public void pay(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener listener) {
        proxy.consume(consume, role, listener);
    }
}
