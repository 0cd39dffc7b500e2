/*
 * Checks the remote config and then starts a payment through the payment plugin. run loads the
 * config. Its callback either stops with a toast when the config forbids consuming, or fills in a
 * missing role and calls pay with the stored consume entity and listener.
 */
package com.telvovex.sdk.plugin.callable;

import android.widget.Toast;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.task.SafeTask;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.config.ConfigContext;
import com.telvovex.sdk.config.callback.ConfigCallback;
import com.telvovex.sdk.config.entity.NoxConfigEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.noxpay.NoxPayContext;
import com.telvovex.sdk.plugin.utils.PluginUtils;

public class ConsumeCallable implements SafeTask {

    private KSConsumeEntity consumeEntity;

    private KSUserRoleEntity roleEntity;

    private OnConsumeListener consumeListener;

    private NoxPayContext payContext;

    public ConsumeCallable(NoxPayContext payContext,KSConsumeEntity consumeEntity, KSUserRoleEntity roleEntity, OnConsumeListener consumeListener) {
        this.payContext = payContext;
        this.consumeEntity = consumeEntity;
        this.roleEntity = roleEntity;
        this.consumeListener = consumeListener;
    }

    @Override
    public void run() {
        // The config context is looked up by name on every run.
        ConfigContext configContext = (ConfigContext) ServiceLocator.get("config_context");
        configContext.loadConfig(new ConfigCallback() {
            @Override
            public void finish(Result<NoxConfigEntity> configResult) {
                NoxConfigEntity noxConfigEntity = configResult.getData();
                // Missing config data does not block the payment. Only a loaded config that
                // disallows consuming stops it, and then the listener is never called.
                if (noxConfigEntity != null && !noxConfigEntity.isCanConsume()) {
                    Toast.makeText(payContext.getContext(), "当前渠道游戏被禁止充值", Toast.LENGTH_LONG).show();
                } else {
                    // A missing role is copied from the current user role and stored in the field,
                    // so a repeated run reuses that copy.
                    if (roleEntity == null) {
                        roleEntity = PluginUtils.copyNoxEntity(payContext.getUserRole(), KSUserRoleEntity.class);
                    }
                    payContext.getPaymentPlugin().pay(consumeEntity, roleEntity, consumeListener);
                }
            }
        });
    }

}
