package com.telvovex.sdk.common.ui.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and its density, as read at the call. Each call gives a new
 * instance, so one read before a rotation keeps the old size.
 */
public class ScreenInfo {
    public int width;
    public int height;
    public float density;

    public static ScreenInfo get(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenInfo info = new ScreenInfo();
        info.width = metrics.widthPixels;
        info.height = metrics.heightPixels;
        info.density = metrics.density;
        return info;
    }

    /** Reads the screen again, after its size or orientation changed. */
    public static ScreenInfo refresh(Context context) {
        return get(context);
    }
}
