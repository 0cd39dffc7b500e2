/*
 * Static entry points for crash collection. init installs CrashHandler once and keeps the
 * CrashLogStore. submitCrash sends any stored crash log both as a type "24" report through
 * ActionReporter and as a CRASH point through SettingsStore. NoxPayContext calls submitCrash
 * during startup, and nothing is sent unless init ran first in the same process.
 */
package com.telvovex.sdk.report.crash;

import android.content.Context;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.report.ActionReporter;
import com.telvovex.sdk.report.SettingsStore;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSLogEntity;
import com.nox.client.entity.KSPointLogEntity;

public class CrashReporter {

    private static final String TAG = CrashReporter.class.getName();

    private static Context appContext;

    private static ActionReporter logManager;
    private static SettingsStore pointLogger;

    private static CrashLogStore crashStore;

    /**
     * Never reset, so every init after the first is ignored, even one with a different context.
     */
    private static boolean initialized = false;


    /**
     * A null context is ignored and leaves initialized false, so a later call can still succeed.
     */
    public static void init(Context context) {
        if (context != null && !initialized) {
            appContext = context;
            crashStore = CrashLogStore.getInstance(context);

            CrashHandler crashHandler = CrashHandler.getInstance(context);
            crashHandler.install();

            initialized = true;
        }
    }

    /**
     * If init has not run, this only logs an error. appContext is the marker checked here.
     */
    public static void submitCrash() {

        // Both reporters are looked up from ServiceLocator's context on every call, before the
        // init check.
        logManager = ActionReporter.getInstance(ServiceLocator.getContext());
        pointLogger = SettingsStore.getInstance(ServiceLocator.getContext());

        if (appContext == null) {
            Logger.error(TAG, "please check if init() or not");

            return;
        }

        // readLog gives null only when the file is missing. An empty existing file yields "",
        // which is still uploaded.
        String crashInfo = crashStore.readLog();
        if (null != crashInfo) {
            Logger.debug(TAG, "submitCrash\n crashInfo=" + crashInfo);
            // The stored log is removed as soon as either upload succeeds.
            logManager.report("24", "crashInfo=" + crashInfo, new ResponseCallback<KSLogEntity>() {
                @Override
                public void onSuccess(Response<KSLogEntity> response) {
                    crashStore.deleteLog();
                }

                @Override
                public void onFailure(Response<KSLogEntity> response) {

                }
            });

            // Both uploads start independently and each deletes the file on success. On failure
            // the file stays, so its contents are sent again by the next submitCrash.
            pointLogger.logPoint(pointLogger.createPointLog(SettingsStore.ActionType.CRASH, KSPointLogEntity.NoxActionStatus.SUCCESS, "crashInfo=" + crashInfo), new ResponseCallback<KSPointLogEntity>() {
                @Override
                public void onSuccess(Response<KSPointLogEntity> response) {
                    crashStore.deleteLog();
                }

                @Override
                public void onFailure(Response<KSPointLogEntity> response) {

                }
            });
        }

    }


}
