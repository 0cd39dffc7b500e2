package com.telvovex.sdk.ui.ball.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.telvovex.sdk.ui.ball.controller.FloatWindowController;
import com.telvovex.sdk.utils.Logger;

/**
 * Keeps the floating ball alive. The start intent names the controller class in
 * "FLOAT_WINDOW_MANAGER" (its static getInstance() gives the one instance the ball views use) and
 * may carry a status to apply in "FLOAT_WINDOW_STATUS".
 */
public class FloatWindowService extends Service {
    private static final String TAG = FloatWindowService.class.getName();

    public static boolean isRunning;

    private FloatWindowController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (controller == null) {
                controller = obtainController(intent.getStringExtra("FLOAT_WINDOW_MANAGER"));
            }
            if (controller != null) {
                controller.init(getApplicationContext());
                if (intent.hasExtra("FLOAT_WINDOW_STATUS")) {
                    controller.updateUI(intent.getIntExtra("FLOAT_WINDOW_STATUS", 1));
                }
            }
        }
        return START_NOT_STICKY;
    }

    private FloatWindowController obtainController(String className) {
        try {
            return (FloatWindowController) Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            Logger.error(TAG, "no float window controller " + className + ": " + e);
            return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.onConfigurationChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            // The controller's onDestroy keeps its windows, so they are closed first.
            controller.updateUI(12);
            controller.onDestroy();
        }
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
