package com.telvovex.sdk.analytics;

import com.telvovex.sdk.utils.Logger;

/**
 * Counts named SDK events (db_user_*, pa_pay_*, exit_*) in the log.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void track(String event) {
        Logger.debug("Analytics", event);
    }
}
