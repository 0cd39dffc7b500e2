/*
 * Each of the five plugin interfaces takes this proxy through setContextProxy, and the default
 * plugins use it to hand work back to the core: pay goes to consume, game logs to gameLog, logout
 * to logout, and the life plugin's ball handling uses getActivity.
 */
package com.telvovex.sdk.plugin.proxy;

import android.app.Activity;

import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.entity.KSThirdAppEntity;
import com.telvovex.sdk.export.entity.KSThirdConsumeEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;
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

/**
 * What a plugin may ask of the SDK core, in the public API's terms.
 */
public interface IPluginContextProxy {
    void initProxy();

    /**
     * The core's own init, separate from IInitPlugin.init, which the default channel plugin
     * answers without calling this.
     */
    void init(KSAppEntity app, OnInitListener listener);

    void postInit(KSThirdAppEntity app, String param, OnPostInitListener listener);

    void superLogin(KSUserEntity user, OnLoginListener listener);

    void superPreVerify(String param, KSUserEntity user, OnLoginListener listener);

    void superTokenVerify(String param, KSUserEntity user, OnLoginListener listener);

    void logout(OnLogoutListener listener);

    void consume(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener listener);

    void bindPayResultService(KSConsumeEntity consume, OnConsumeListener listener);

    /**
     * Same binding as above, also carrying the third-party consume entity.
     */
    void bindPayResultService(KSConsumeEntity consume, KSThirdConsumeEntity thirdConsume, OnConsumeListener listener);

    void superStartConsume(KSThirdConsumeEntity thirdConsume, OnThirdConsumeListener listener);

    void createRole(KSUserRoleEntity role, OnCreateRoleListener listener);

    void entryGame(KSUserRoleEntity role, OnEntryListener listener);

    void exitGame(OnExitListener listener);

    void gameLog(KSPointLogEntity.NoxLogType logType, KSPointLogEntity entity, OnLogEndListener listener);

    /**
     * The default life plugin starts and stops the floating ball against the activity this
     * returns.
     */
    Activity getActivity();

    KSAppEntity getAppInfo();

    KSUserRoleEntity getCurrentUserRole();
}
