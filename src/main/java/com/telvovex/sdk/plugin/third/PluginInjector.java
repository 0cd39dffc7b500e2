/*
 * Reads the app's manifest meta-data through the package manager. For each of the five plugin
 * keys, it builds the named class by reflection and sets it on the pay context if it implements
 * the matching plugin interface. doInjector drives the lookups, and create does the construction
 * and logs failures. A missing key, a class that can't be built or a class of the wrong type
 * leaves that plugin slot unchanged.
 */
package com.telvovex.sdk.plugin.third;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telvovex.sdk.noxpay.NoxPayContext;
import com.telvovex.sdk.plugin.common.init.IInitPlugin;
import com.telvovex.sdk.plugin.common.life.ILifePlugin;
import com.telvovex.sdk.plugin.common.log.IGameLogPlugin;
import com.telvovex.sdk.plugin.common.payment.IPaymentPlugin;
import com.telvovex.sdk.plugin.common.user.IUserPlugin;
import com.telvovex.sdk.utils.Logger;

/**
 * Puts a channel's own plugins in place of the defaults. A channel names a plugin class in the
 * app's manifest meta-data "NOX_PLUGIN_INIT", "NOX_PLUGIN_USER", "NOX_PLUGIN_LIFE",
 * "NOX_PLUGIN_PAYMENT" or "NOX_PLUGIN_GAME_LOG"; a class that can't be made is skipped.
 */
public class PluginInjector {

    public static void doInjector(NoxPayContext payContext) {
        Bundle meta;
        try {
            // Without GET_META_DATA the returned info carries no meta-data, and the method would
            // stop at the null check below.
            ApplicationInfo info = payContext.getContext().getPackageManager()
                    .getApplicationInfo(payContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // With no meta-data block at all, every default plugin stays in place.
        if (meta == null) {
            return;
        }
        Object plugin;
        // instanceof is false for null, so a missing key or a failed create keeps the current
        // plugin; a class that builds but implements another interface is dropped without a log.
        if ((plugin = create(meta.getString("NOX_PLUGIN_INIT"))) instanceof IInitPlugin) {
            payContext.setInitPlugin((IInitPlugin) plugin);
        }
        if ((plugin = create(meta.getString("NOX_PLUGIN_USER"))) instanceof IUserPlugin) {
            payContext.setUserPlugin((IUserPlugin) plugin);
        }
        if ((plugin = create(meta.getString("NOX_PLUGIN_LIFE"))) instanceof ILifePlugin) {
            payContext.setLifePlugin((ILifePlugin) plugin);
        }
        if ((plugin = create(meta.getString("NOX_PLUGIN_PAYMENT"))) instanceof IPaymentPlugin) {
            payContext.setPaymentPlugin((IPaymentPlugin) plugin);
        }
        if ((plugin = create(meta.getString("NOX_PLUGIN_GAME_LOG"))) instanceof IGameLogPlugin) {
            payContext.setGameLogPlugin((IGameLogPlugin) plugin);
        }
    }

    /**
     * Returns null both for an absent key and for a class that can't be built, so callers need
     * only the type check.
     */
    private static Object create(String className) {
        if (className == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; only Exception subclasses
            // are caught, so an Error raised while loading or initializing the class reaches the
            // caller.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.error("PluginInjector", className + ": " + e);
            return null;
        }
    }
}
