package com.telvovex.sdk.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of the activities that host SDK pages.
 */
public class ActivityUtils {

    /**
     * For pages with input fields: the keyboard stays hidden until a field is tapped, and then
     * resizes the page instead of covering it.
     */
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
