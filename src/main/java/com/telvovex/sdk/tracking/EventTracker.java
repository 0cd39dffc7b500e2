/*
 * Joins the given strings with "|" and writes them to the debug log through one lazily made shared
 * instance; for example, track("click", "home") logs "click|home".
 */
package com.telvovex.sdk.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.telvovex.sdk.utils.Logger;

/**
 * Tracks user actions (event, action, page, element, ...) in the log.
 */
public class EventTracker {
    private static EventTracker instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(String... values) {
        Logger.debug("EventTracker", TextUtils.join("|", values));
    }
}
