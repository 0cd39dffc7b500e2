/*
 * Static init creates the singleton once and then rebuilds its core on every call. It copies the
 * exported app entity into the client type, builds a NoxPayContext on the activity, creates,
 * initialises and attaches a PluginContextProxy, and starts initApp, whose result is copied back
 * to the exported type for the listener. Every instance method needs init to have run first. Login
 * and logout go to the user plugin, consume to a ConsumeCallable, and exit, role creation and game
 * entry to the proxy; resume, pause and destroy go to the life plugin.
 */
package com.telvovex.sdk;

import android.app.Activity;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.export.listener.OnCreateRoleListener;
import com.telvovex.sdk.export.listener.OnEntryListener;
import com.telvovex.sdk.export.listener.OnExitListener;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;
import com.telvovex.sdk.init.callback.InitCallback;
import com.telvovex.sdk.noxpay.NoxPayContext;
import com.telvovex.sdk.plugin.callable.ConsumeCallable;
import com.telvovex.sdk.plugin.proxy.PluginContextProxy;
import com.telvovex.sdk.plugin.utils.PluginUtils;
import com.telvovex.sdk.report.crash.CrashReporter;
import com.telvovex.sdk.user.callback.LogoutCallback;

/**
 * The SDK's public entry: init builds the core (NoxPayContext with its contexts and plugins) on
 * the game's activity, and each nox* call goes to the plugin or the proxy that does it.
 */
public class NoxSDKPlatform {
    /**
     * Null until the first init, so getInstance returns null before it.
     */
    private static NoxSDKPlatform instance;

    private NoxPayContext payContext;
    private PluginContextProxy proxy;
    private OnLogoutListener logoutListener;

    private NoxSDKPlatform() {
    }

    /**
     * Must run on the main thread. The listener hears 1005 once the app is initialised.
     */
    public static void init(KSAppEntity appInfo, Activity activity, final OnInitListener listener) {
        // Runs on every init, before the core is built.
        CrashReporter.init(activity);
        if (instance == null) {
            instance = new NoxSDKPlatform();
        }
        // The export and client classes share the name KSAppEntity, hence the fully qualified
        // name.
        com.nox.client.entity.KSAppEntity app = PluginUtils.copyNoxEntity(appInfo, com.nox.client.entity.KSAppEntity.class);
        // Each init replaces payContext and proxy, so a listener registered earlier stays on the
        // previous payContext's user context.
        instance.payContext = new NoxPayContext(activity, app);
        instance.proxy = new PluginContextProxy();
        // The proxy is initialised and attached before initApp starts.
        instance.proxy.initProxy();
        instance.payContext.attachProxy(instance.proxy);
        instance.payContext.initApp(app, new InitCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSAppEntity> result) {
                listener.finish(PluginUtils.copyNoxEventToExport(result, KSAppEntity.class));
            }
        });
    }

    public static NoxSDKPlatform getInstance() {
        return instance;
    }

    /**
     * The listener hears 1004 when the player logs out inside the SDK's own screens.
     */
    public void registerLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
        // The callback reads the logoutListener field when it fires, so it reaches the listener
        // registered last; it also overwrites the result code before copying.
        payContext.getUserContext().addLogoutCallback(new LogoutCallback() {
            @Override
            public void finish(Result<com.nox.client.entity.KSUserEntity> result) {
                result.setCode(1004);
                logoutListener.finish(PluginUtils.copyNoxEventToExport(result, KSUserEntity.class));
            }
        });
    }

    public void noxLogin(OnLoginListener listener) {
        payContext.getUserPlugin().login(listener);
    }

    public void noxConsume(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener listener) {
        // run() is called directly on the caller's thread; nothing here hands it to another
        // thread.
        new ConsumeCallable(payContext, consume, role, listener).run();
    }

    public void noxLogout(OnLogoutListener listener) {
        payContext.getUserPlugin().logout(listener);
    }

    public void noxExit(OnExitListener listener) {
        proxy.exitGame(listener);
    }

    public void noxCreateRole(KSUserRoleEntity role, OnCreateRoleListener listener) {
        proxy.createRole(role, listener);
    }

    public void noxEntryGame(KSUserRoleEntity role, OnEntryListener listener) {
        proxy.entryGame(role, listener);
    }

    public void noxResume() {
        payContext.getLifePlugin().onResume();
    }

    public void noxPause() {
        payContext.getLifePlugin().onPause();
    }

    public void noxDestroy() {
        payContext.getLifePlugin().onDestroy();
    }
}
