package com.telvovex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the app the SDK runs in.
 */
public class AppUtils {

    /**
     * The host app's package info, read with the PackageManager flags given; null when the
     * package manager doesn't know it.
     */
    public static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("AppUtils", e.toString());
            return null;
        }
    }
}
