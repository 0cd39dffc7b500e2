/*
 * Central SDK context that wires the feature contexts together. The constructor creates a
 * TaskRunner, builds every feature context and registers each one in ServiceLocator under a string
 * key, then starts the cloud-config load. initApp drives startup through InitContext.init and, on
 * INIT_SUCCESS, performInit. performInit fetches user info, runs an InitCallable, checks for a
 * forced upgrade, ties loaderContext.load to login and submits any stored crash log. attachProxy
 * installs default plugins, lets PluginInjector run after them and gives each plugin the proxy.
 * The remaining methods record game events through the inherited settings, apiClient and tracker,
 * and clear tokens on exit or logout.
 */
package com.telvovex.sdk.noxpay;

import android.content.Context;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.init.InitContext;
import com.telvovex.sdk.init.callback.InitCallback;
import com.telvovex.sdk.bundle.BundleContext;
import com.telvovex.sdk.loader.LoaderContext;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.download.DownloadContext;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.config.ConfigContext;
import com.telvovex.sdk.report.SettingsStore;
import com.telvovex.sdk.report.crash.CrashReporter;
import com.telvovex.sdk.report.callback.LogCallback;
import com.telvovex.sdk.noxpay.config.CloudConfig;
import com.telvovex.sdk.noxpay.callback.ConfigCallback;
import com.telvovex.sdk.common.runner.TaskRunner;
import com.telvovex.sdk.payment.AdvertisementContext;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.plugin.callable.InitCallable;
import com.telvovex.sdk.plugin.common.init.IInitPlugin;
import com.telvovex.sdk.plugin.common.life.ILifePlugin;
import com.telvovex.sdk.plugin.common.log.IGameLogPlugin;
import com.telvovex.sdk.plugin.common.payment.IPaymentPlugin;
import com.telvovex.sdk.plugin.common.user.IUserPlugin;
import com.telvovex.sdk.plugin.def.DefaultGameLogPlugin;
import com.telvovex.sdk.plugin.def.DefaultInitPlugin;
import com.telvovex.sdk.plugin.def.DefaultLifePlugin;
import com.telvovex.sdk.plugin.def.DefaultPaymentPlugin;
import com.telvovex.sdk.plugin.def.DefaultUserPlugin;
import com.telvovex.sdk.plugin.proxy.IPluginContextProxy;
import com.telvovex.sdk.plugin.third.PluginInjector;
import com.telvovex.sdk.share.ShareContext;
import com.telvovex.sdk.upgrade.UpgradeContext;
import com.telvovex.sdk.upgrade.callback.UpgradeCallback;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.CreateRoleCallback;
import com.telvovex.sdk.user.callback.EntryCallback;
import com.telvovex.sdk.user.callback.ExitCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.UserInfoCallback;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.nox.client.entity.KSPointLogEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserRoleEntity;

import java.util.Collection;

public final class NoxPayContext extends BaseContext {

    private IInitPlugin initPlugin;
    private ILifePlugin lifePlugin;
    private IGameLogPlugin gameLogPlugin;
    private IPaymentPlugin paymentPlugin;
    private IUserPlugin userPlugin;

    private InitContext initContext;
    private UserContext userContext;
    private ConfigContext configContext;
    private PaymentContext paymentContext;
    private WealthContext wealthContext;
    private ShareContext shareContext;
    private LoaderContext loaderContext;
    private AdvertisementContext advertisementContext;
    private DownloadContext downloadContext;
    private BundleContext bundleContext;
    private UpgradeContext upgradeContext;

    /**
     * Changed only by initApp, which stores InitContext.INIT_SUCCESS here once init succeeds.
     */
    private int status = 1003;

    public NoxPayContext(Context context, KSAppEntity appEntity) {
        super(null, context, appEntity);

        // taskRunner is not declared in this class, so it is the field inherited from BaseContext;
        // it is assigned before any feature context is built.
        taskRunner = new TaskRunner(context);

        initContexts();
        // The context is usable before the config is applied. When config.dat is missing, this
        // returns after an immediate failure result. Otherwise the settings are applied later,
        // from ConfigLoader's background thread.
        loadConfig();
    }

    /**
     * Runs only after InitContext reports success. If fetching user info fails, the callback gets
     * code 1006 and nothing else happens. If it succeeds, the InitCallable's own result is
     * ignored: once it calls back, the caller is always given INIT_SUCCESS, but only after the
     * forced-upgrade check answers.
     */
    private void performInit(final InitCallback callback) {
        getUserContext().fetchUserInfo(new UserInfoCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    InitCallable initCallable = new InitCallable(NoxPayContext.this, getAppEntity(), new InitCallback() {
                        @Override
                        public void finish(Result<KSAppEntity> result) {
                            final Result<KSAppEntity> initResult = new Result<>(InitContext.INIT_SUCCESS);

                            // The upgrade check is started but not awaited. The login hook and
                            // crash submission below run right away, whatever the check later
                            // returns.
                            upgradeContext.checkForceUpgrade(new UpgradeCallback() {
                                @Override
                                public void finish(Result<KSAppForceUpgradeEntity> upgradeResult) {
                                    // A forced upgrade terminates the app.
                                    if (upgradeResult.getCode() == 1914) {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    } else {
                                        // callback may be null here, unlike in initApp's failure
                                        // path.
                                        if (callback != null) {
                                            callback.finish(initResult);
                                        }
                                    }
                                }
                            });

                            addUserCallback(new LoginCallback() {
                                @Override
                                public void finish(Result<KSUserEntity> result) {
                                    Logger.info("NoxPayContext", "load======>>>>>load");
                                    loaderContext.load();
                                }
                            });
                            // If CrashReporter.init was never called, this only logs an error.
                            CrashReporter.submitCrash();
                        }
                    });

                    // run() is called directly, on whatever thread delivered the user-info result,
                    // not through taskRunner.
                    initCallable.run();
                } else {
                    Result<KSAppEntity> initResult = new Result<>(1006);

                    if (callback != null) {
                        callback.finish(initResult);
                    }
                }
            }
        });
    }

    /**
     * Fills all five plugin slots with defaults first, so none is null when attachProxy uses them.
     * PluginInjector runs last, so anything it installs is not overwritten by a default here.
     */
    private void registerDefaultPlugins() {
        setInitPlugin(new DefaultInitPlugin());
        setUserPlugin(new DefaultUserPlugin());
        setLifePlugin(new DefaultLifePlugin());
        setPaymentPlugin(new DefaultPaymentPlugin());
        setGameLogPlugin(new DefaultGameLogPlugin());

        PluginInjector.doInjector(this);
    }

    /**
     * Only a code-0 result is applied; on failure the config is silently skipped. The settings go
     * to a static method on UserContext, not to the userContext field.
     */
    private void loadConfig() {
        new ConfigLoader(context).load(new ConfigCallback() {
            @Override
            public void finish(Result<CloudConfig> result) {
                if (result.getCode() == 0) {
                    UserContext.applyConfig(result.getData().getSettings());
                }
            }
        });
    }

    /**
     * Every context receives this object and the Android context. The string keys registered here
     * are the ones refreshUser and logoutAll look up later. This context is also registered under
     * nox_pay_context, so logoutAll reaches it too.
     */
    private void initContexts() {
        initContext = new InitContext(this, getContext());
        ServiceLocator.register("init_context", initContext);

        userContext = new UserContext(this, getContext());
        ServiceLocator.register("user_context", userContext);

        configContext = new ConfigContext(this, getContext());
        ServiceLocator.register("config_context", configContext);

        downloadContext = new DownloadContext(this, getContext());
        ServiceLocator.register("download_context", downloadContext);

        wealthContext = new WealthContext(this, getContext());
        ServiceLocator.register("wealth_context", wealthContext);

        paymentContext = new PaymentContext(this, getContext());
        ServiceLocator.register("payment_context", paymentContext);

        shareContext = new ShareContext(this, getContext());
        ServiceLocator.register("share_context", shareContext);

        loaderContext = new LoaderContext(this, getContext());
        ServiceLocator.register("loader_context", loaderContext);

        advertisementContext = new AdvertisementContext(this, getContext());
        ServiceLocator.register("advertisement_context", advertisementContext);

        bundleContext = new BundleContext(this, getContext());
        ServiceLocator.register("bundle_context", bundleContext);

        upgradeContext = new UpgradeContext(this, getContext());
        ServiceLocator.register("upgrade_context", upgradeContext);

        ServiceLocator.register("nox_pay_context", this);
    }

    /**
     * Looks the user context up in ServiceLocator rather than using the field. If nothing is
     * registered under user_context, the refresh is skipped.
     */
    private void refreshUser() {
        UserContext ctx = (UserContext) ServiceLocator.get("user_context");
        if (ctx != null) {
            ctx.refresh();
        }
    }

    /**
     * A plugin set through this or the other setters before attachProxy does not last, because
     * attachProxy re-registers the defaults first.
     */
    public void setInitPlugin(IInitPlugin plugin) {

        this.initPlugin = plugin;
    }

    public void setLifePlugin(ILifePlugin plugin) {

        this.lifePlugin = plugin;
    }

    public void setGameLogPlugin(IGameLogPlugin plugin) {

        this.gameLogPlugin = plugin;
    }

    public void setPaymentPlugin(IPaymentPlugin plugin) {

        this.paymentPlugin = plugin;
    }

    public void setUserPlugin(IUserPlugin plugin) {

        this.userPlugin = plugin;
    }

    public IInitPlugin getInitPlugin() {

        return initPlugin;
    }

    /**
     * Each call rebuilds the defaults and reruns the injector, then gives the same proxy to all
     * five plugins.
     */
    public void attachProxy(IPluginContextProxy proxy) {
        registerDefaultPlugins();

        initPlugin.setContextProxy(proxy);
        userPlugin.setContextProxy(proxy);
        lifePlugin.setContextProxy(proxy);
        paymentPlugin.setContextProxy(proxy);
        gameLogPlugin.setContextProxy(proxy);

    }

    /**
     * On dialog code 0, the current user's tokens are cleared and the user context is refreshed.
     * The EXIT_GAME point is logged as SUCCESS whatever the code. The caller gets a new Result
     * with the dialog's code and data. callback is not null-checked.
     */
    public void exitGame(final ExitCallback callback) {
        DialogLauncher.getInstance().openExitDialog(getContext(), new FinishCallback<KSAppEntity>() {
            @Override
            public void finish(Result<KSAppEntity> result) {
                if (result.getCode() == 0) {
                    getUser().setAccessToken(null);
                    getUser().setRequestToken(null);

                    refreshUser();
                }

                settings.log(settings.createPointLog(SettingsStore.ActionType.EXIT_GAME, KSPointLogEntity.NoxActionStatus.SUCCESS, ""));

                Result<KSAppEntity> exitResult = new Result<>(result.getCode());
                exitResult.setData(result.getData());

                callback.finish(exitResult);
            }
        });
    }

    public void addUserCallback(final LoginCallback callback) {
        userContext.addLoginCallback(callback);
    }

    /**
     * The callback is not null-checked. On a failed init it receives InitContext's result
     * unchanged. On success, performInit decides what it receives.
     */
    public void initApp(KSAppEntity appEntity, final InitCallback callback) {
        initContext.init(appEntity, new InitCallback() {
            @Override
            public void finish(Result<KSAppEntity> result) {
                if (result.getCode() == InitContext.INIT_SUCCESS) {
                    status = result.getCode();

                    performInit(callback);
                } else {
                    callback.finish(result);
                }
            }
        });
    }

    /**
     * Fetches the SettingsStore singleton for this context instead of using the inherited settings
     * field.
     */
    public void gameLog(KSPointLogEntity pointLogEntity, LogCallback callback) {
        SettingsStore settingsStore = SettingsStore.getInstance(this);

        settingsStore.logPoint(pointLogEntity, callback);
    }

    /**
     * Stores the role, logs CREATE_ROLE and always reports code 0; nothing here can fail.
     */
    public void createRole(KSUserRoleEntity userRoleEntity, CreateRoleCallback callback) {
        setUserRole(userRoleEntity);

        settings.log(settings.createPointLog(SettingsStore.ActionType.CREATE_ROLE, KSPointLogEntity.NoxActionStatus.SUCCESS, ""));

        callback.finish(new Result(0));
    }

    /**
     * Same pattern as createRole, but it logs ENTRY_GAME.
     */
    public void entryGame(KSUserRoleEntity userRoleEntity, EntryCallback callback) {
        setUserRole(userRoleEntity);

        settings.log(settings.createPointLog(SettingsStore.ActionType.ENTRY_GAME, KSPointLogEntity.NoxActionStatus.SUCCESS, ""));

        callback.finish(new Result(0));
    }

    /**
     * Builds one string of key=value pairs joined by "###". For example, roleId "7" and roleName
     * "Ann" give "uid=<uid>###roleId=7###roleName=Ann###…". roleLevel is sent under the key
     * roleGrade. A null argument is appended as the text "null". The same string goes to both
     * apiClient and tracker.
     */
    public void reportGameInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String roleGender, String otherInfo) {
        StringBuilder gameInfo = new StringBuilder();
        gameInfo.append("uid=").append(getUser().getUid())
                .append("###roleId=").append(roleId)
                .append("###roleName=").append(roleName)
                .append("###roleGrade=").append(roleLevel)
                .append("###serverId=").append(serverId)
                .append("###serverName=").append(serverName)
                .append("###roleGender=").append(roleGender)
                .append("###otherInfors=").append(otherInfo);

        apiClient.report("50", gameInfo.toString());
        tracker.track("sdk_gameinfor", "success", gameInfo.toString());
    }

    public IUserPlugin getUserPlugin() {

        return userPlugin;
    }

    public ILifePlugin getLifePlugin() {

        return lifePlugin;
    }

    public IPaymentPlugin getPaymentPlugin() {

        return paymentPlugin;
    }

    public IGameLogPlugin getGameLogPlugin() {

        return gameLogPlugin;
    }

    public UserContext getUserContext() {

        return userContext;
    }

    public LoaderContext getLoaderContext() {

        return loaderContext;
    }

    /**
     * Clears both tokens on the user of every context registered in ServiceLocator, writes each
     * user back with setUser, then refreshes the user context once. Contexts whose user is null
     * are skipped.
     */
    public void logoutAll() {
        Collection<BaseContext> ctxList = ServiceLocator.getAll().values();

        for (BaseContext ctx : ctxList) {
            KSUserEntity userInfo = ctx.getUser();
            if (userInfo != null) {
                userInfo.setAccessToken(null);
                userInfo.setRequestToken(null);
                ctx.setUser(userInfo);
            }
        }

        refreshUser();
    }
}
