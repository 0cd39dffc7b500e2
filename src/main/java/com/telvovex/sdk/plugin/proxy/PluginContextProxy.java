/*
 * Adapts the exported SDK types to the internal client types, so a plugin can drive init, login,
 * role, payment and logging calls. Each call copies the exported argument into its client
 * counterpart with PluginUtils and forwards it to one of four internal contexts. The callback
 * copies the result back into the exported type before calling the plugin's listener. initProxy
 * fetches the contexts from ServiceLocator, so it must run first; until then each field is null,
 * and the first call using it throws NullPointerException.
 */
package com.telvovex.sdk.plugin.proxy;

import android.app.Activity;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.init.InitContext;
import com.telvovex.sdk.init.callback.InitCallback;
import com.telvovex.sdk.init.callback.PostInitCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.report.callback.LogCallback;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.entity.KSThirdAppEntity;
import com.telvovex.sdk.export.entity.KSThirdConsumeEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.export.listener.OnCreateRoleListener;
import com.telvovex.sdk.export.listener.OnEntryListener;
import com.telvovex.sdk.export.listener.OnExitListener;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.export.listener.OnLogEndListener;
import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;
import com.telvovex.sdk.export.listener.OnPostInitListener;
import com.telvovex.sdk.export.listener.OnThirdConsumeListener;
import com.telvovex.sdk.noxpay.NoxPayContext;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.listener.ConsumeListener;
import com.telvovex.sdk.payment.listener.PayThirdConsumeCallback;
import com.telvovex.sdk.plugin.utils.PluginUtils;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.CreateRoleCallback;
import com.telvovex.sdk.user.callback.EntryCallback;
import com.telvovex.sdk.user.callback.ExitCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.LogoutCallback;
import com.telvovex.sdk.utils.JsonUtils;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSUserEntity;

/**
 * 插件上下文代理实现
 */
public class PluginContextProxy implements IPluginContextProxy {

    /**
     * Main SDK context, used for role creation, game entry, exit, logs, the app entity, the
     * current role and the activity.
     */
    protected NoxPayContext payContext;

    /**
     * Payment service for consume, third-party consume and pay-result binding, and the role source
     * for consume.
     */
    protected PaymentContext paymentContext;

    /**
     * Init service, used by init and postInit.
     */
    protected InitContext initContext;

    /**
     * User service, used by logout and the super login and verify calls.
     */
    protected UserContext userContext;

    /**
     * Same as the two-argument overload, except that the third-party consume entity is serialized
     * to JSON, stored in extraB of the copied entity and logged before binding.
     */
    @Override
    public void bindPayResultService(final KSConsumeEntity exportConsumeEntity, KSThirdConsumeEntity exportThirdConsumeEntity, final OnConsumeListener listener) {
        com.nox.client.entity.KSConsumeEntity noxEntity = PluginUtils.copyNoxEntity(exportConsumeEntity, com.nox.client.entity.KSConsumeEntity.class);
        String extra = JsonUtils.toJson(exportThirdConsumeEntity);
        // Overwrites any extraB value that was copied from the exported entity.
        noxEntity.setExtraB(extra);
        Logger.info("ContextProxy ThirdJson", extra);
        paymentContext.bindPayResultService(noxEntity, new ConsumeListener() {
            @Override
            public void finish(Result<com.nox.client.entity.KSConsumeEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSConsumeEntity.class));
            }
        });
    }

    /**
     * Binds a pay-result service for the copied entity. Each result is copied back to the exported
     * consume type for the listener.
     */
    @Override
    public void bindPayResultService(KSConsumeEntity exportConsumeEntity, final OnConsumeListener listener) {
        com.nox.client.entity.KSConsumeEntity noxEntity = PluginUtils.copyNoxEntity(exportConsumeEntity, com.nox.client.entity.KSConsumeEntity.class);
        paymentContext.bindPayResultService(noxEntity, new ConsumeListener() {
            @Override
            public void finish(Result<com.nox.client.entity.KSConsumeEntity> result) {
                // The listener is called from inside the payment context's callback, so a null
                // listener throws there rather than here.
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSConsumeEntity.class));
            }
        });
    }

    /**
     * The copied consume entity takes its role fields from the given role if there is one, else
     * from the payment context's current role, else it keeps whatever the copy already holds.
     */
    @Override
    public void consume(KSConsumeEntity exportConsumeEntity, KSUserRoleEntity exportUserRoleEntity, final OnConsumeListener listener) {
        com.nox.client.entity.KSConsumeEntity noxEntity = PluginUtils.copyNoxEntity(exportConsumeEntity, com.nox.client.entity.KSConsumeEntity.class);
        // Example: with no role passed and no current role, roleId and roleName stay as copied
        // from exportConsumeEntity.
        if (null == exportUserRoleEntity) {
            if (null != paymentContext.getUserRole()) {
                noxEntity.setRoleId(paymentContext.getUserRole().getRoleId());
                noxEntity.setRoleName(paymentContext.getUserRole().getRoleName());
            }
        } else {
            noxEntity.setRoleId(exportUserRoleEntity.getRoleId());
            noxEntity.setRoleName(exportUserRoleEntity.getRoleName());
        }
        paymentContext.consume(noxEntity, new ConsumeListener() {
            @Override
            public void finish(Result<com.nox.client.entity.KSConsumeEntity> consumeResult) {
                listener.finish(PluginUtils.copyNoxEventToExport(consumeResult, KSConsumeEntity.class));
            }
        });
    }


    /**
     * Role creation goes through the main context, not the user context.
     */
    @Override
    public void createRole(KSUserRoleEntity exportUserRoleEntity, final OnCreateRoleListener listener) {
        com.nox.client.entity.KSUserRoleEntity noxEntity = PluginUtils.copyNoxEntity(exportUserRoleEntity, com.nox.client.entity.KSUserRoleEntity.class);
        payContext.createRole(noxEntity, new CreateRoleCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSUserRoleEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSUserRoleEntity.class));
            }
        });
    }

    /**
     * Entering the game forwards the copied role to the main context and converts the returned
     * role back.
     */
    @Override
    public void entryGame(KSUserRoleEntity exportUserRoleEntity, final OnEntryListener listener) {
        com.nox.client.entity.KSUserRoleEntity noxEntity = PluginUtils.copyNoxEntity(exportUserRoleEntity, com.nox.client.entity.KSUserRoleEntity.class);
        payContext.entryGame(noxEntity, new EntryCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSUserRoleEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSUserRoleEntity.class));
            }
        });
    }

    /**
     * Exit takes no input. Only the result's app entity is converted back to the exported type.
     */
    @Override
    public void exitGame(final OnExitListener listener) {
        payContext.exitGame(new ExitCallback() {
            @Override
            public void finish(Result<KSAppEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, com.telvovex.sdk.export.entity.KSAppEntity.class));
            }
        });
    }

    /**
     * The log type is mapped by constant name, so valueOf throws IllegalArgumentException if the
     * client enum has no constant of the same name.
     */
    @Override
    public void gameLog(KSPointLogEntity.NoxLogType logType, KSPointLogEntity entity, final OnLogEndListener listener) {
        com.nox.client.entity.KSPointLogEntity noxEntity = PluginUtils.copyNoxEntity(entity, com.nox.client.entity.KSPointLogEntity.class);
        noxEntity.setLogType(com.nox.client.entity.KSPointLogEntity.NoxLogType.valueOf(logType.name()));
        // Action type and status are fixed to SDK and SUCCESS, overriding anything copied from the
        // entity.
        noxEntity.setActionType(com.nox.client.entity.KSPointLogEntity.NoxActionType.SDK);
        noxEntity.setActionStatus(com.nox.client.entity.KSPointLogEntity.NoxActionStatus.SUCCESS);
        payContext.gameLog(noxEntity, new LogCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSPointLogEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSPointLogEntity.class));
            }
        });
    }

    /**
     * Casts the main context, so this throws ClassCastException when that context is not an
     * Activity.
     */
    @Override
    public Activity getActivity() {
        return (Activity) payContext.getContext();
    }

    /**
     * Returns a copy of the app entity whose app key is always blank, whatever the stored entity
     * holds.
     */
    @Override
    public com.telvovex.sdk.export.entity.KSAppEntity getAppInfo() {
        com.telvovex.sdk.export.entity.KSAppEntity noxExportApp = PluginUtils.copyNoxEntity(this.payContext.getAppEntity(), com.telvovex.sdk.export.entity.KSAppEntity.class);
        noxExportApp.setAppKey("");
        return noxExportApp;
    }

    /**
     * Returns a copy in the exported type. It reads the main context, whereas consume reads the
     * role from the payment context.
     */
    @Override
    public KSUserRoleEntity getCurrentUserRole() {
        return PluginUtils.copyNoxEntity(payContext.getUserRole(), KSUserRoleEntity.class);
    }

    /**
     * Initialization. The copied app entity goes to the init context, and the resulting app entity
     * is converted back.
     */
    @Override
    public void init(com.telvovex.sdk.export.entity.KSAppEntity exportAppEntity, final OnInitListener listener) {
        KSAppEntity noxEntity = PluginUtils.copyNoxEntity(exportAppEntity, KSAppEntity.class);
        initContext.init(noxEntity, new InitCallback() {
            @Override
            public void finish(Result<KSAppEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, com.telvovex.sdk.export.entity.KSAppEntity.class));
            }
        });
    }

    /**
     * Looks up the four contexts. Calling it again fetches them afresh and replaces the fields.
     */
    @Override
    public void initProxy() {
        payContext = (NoxPayContext) ServiceLocator.getContext();
        initContext = (InitContext) ServiceLocator.get("init_context");
        userContext = (UserContext) ServiceLocator.get("user_context");
        paymentContext = (PaymentContext) ServiceLocator.get("payment_context");
    }

    /**
     * Logout takes no input. The resulting user is copied back to the exported user type.
     */
    @Override
    public void logout(final OnLogoutListener listener) {
        userContext.logout(new LogoutCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, com.telvovex.sdk.export.entity.KSUserEntity.class));
            }
        });
    }

    /**
     * The result is copied back as the exported third-party app entity.
     */
    @Override
    public void postInit(KSThirdAppEntity exportAppEntity, String param, final OnPostInitListener listener) {
        com.nox.client.entity.KSThirdAppEntity noxEntity = PluginUtils.copyNoxEntity(exportAppEntity, com.nox.client.entity.KSThirdAppEntity.class);
        // param is passed through to postInit unchanged.
        initContext.postInit(noxEntity, param, new PostInitCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSThirdAppEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSThirdAppEntity.class));
            }
        });
    }

    @Override
    public void superLogin(com.telvovex.sdk.export.entity.KSUserEntity exportUserEntity, final OnLoginListener listener) {
        KSUserEntity noxEntity = PluginUtils.copyNoxEntity(exportUserEntity, KSUserEntity.class);
        // The login, pre-verify and token-verify methods share one pattern: copy the user in, pass
        // param through unchanged, and copy the result back.
        userContext.superLogin(noxEntity, new LoginCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, com.telvovex.sdk.export.entity.KSUserEntity.class));
            }
        });
    }

    /**
     * Takes param before the user, unlike superLogin, which takes no param at all.
     */
    @Override
    public void superPreVerify(String param, com.telvovex.sdk.export.entity.KSUserEntity exportUserEntity, final OnLoginListener listener) {
        KSUserEntity noxEntity = PluginUtils.copyNoxEntity(exportUserEntity, KSUserEntity.class);
        userContext.superPreVerify(param, noxEntity, new LoginCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, com.telvovex.sdk.export.entity.KSUserEntity.class));
            }
        });
    }

    /**
     * Starts a third-party consume through the payment context and returns the result as the
     * exported third-party entity.
     */
    @Override
    public void superStartConsume(KSThirdConsumeEntity exportThirdConsumeEntity, final OnThirdConsumeListener listener) {
        com.nox.client.entity.KSThirdConsumeEntity noxEntity = PluginUtils.copyNoxEntity(exportThirdConsumeEntity, com.nox.client.entity.KSThirdConsumeEntity.class);
        paymentContext.startThirdConsume(noxEntity, new PayThirdConsumeCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSThirdConsumeEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSThirdConsumeEntity.class));
            }
        });
    }

    /**
     * Same argument order and conversions as superPreVerify, but forwards to the token-verify
     * call.
     */
    @Override
    public void superTokenVerify(String param, com.telvovex.sdk.export.entity.KSUserEntity exportUserEntity, final OnLoginListener listener) {
        KSUserEntity noxEntity = PluginUtils.copyNoxEntity(exportUserEntity, KSUserEntity.class);
        userContext.superTokenVerify(param, noxEntity, new LoginCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, com.telvovex.sdk.export.entity.KSUserEntity.class));
            }
        });
    }
}
