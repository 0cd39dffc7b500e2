/*
 * Converts the internal app entity to the public type, hands it to the channel's init plugin from
 * the pay context, and turns the plugin's event into a Result for the InitCallback.
 */
package com.telvovex.sdk.plugin.callable;

import com.nox.client.entity.KSAppEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.task.SafeTask;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.init.callback.InitCallback;
import com.telvovex.sdk.noxpay.NoxPayContext;
import com.telvovex.sdk.plugin.utils.PluginUtils;

/**
 * Runs the init plugin of the channel once the core has initialised, and reports its outcome.
 */
public class InitCallable implements SafeTask {
    private final NoxPayContext payContext;
    private final KSAppEntity appEntity;
    private final InitCallback callback;

    public InitCallable(NoxPayContext payContext, KSAppEntity appEntity, InitCallback callback) {
        this.payContext = payContext;
        this.appEntity = appEntity;
        this.callback = callback;
    }

    @Override
    public void run() {
        payContext.getInitPlugin().init(PluginUtils.copyNoxEntity(appEntity, com.telvovex.sdk.export.entity.KSAppEntity.class),
                new OnInitListener() {
                    @Override
                    public void finish(NoxEvent<com.telvovex.sdk.export.entity.KSAppEntity> event) {
                        // Status and message come from the event, but the data is the original
                        // internal entity, not the event's: the default plugin's status 0 gives a
                        // result with code 0 carrying appEntity.
                        Result<KSAppEntity> result = new Result<KSAppEntity>(event.getStatus(), event.getMessage());
                        result.setData(appEntity);
                        callback.finish(result);
                    }
                });
    }
}
