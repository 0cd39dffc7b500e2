package com.telvovex.sdk.common.ui.util;

/**
 * Converts between dp and pixels.
 */
public class DensityUtils {

    /** dp at the given density, rounded to whole pixels. */
    public static int dp2px(float dp, float density) {
        return (int) (dp * density + 0.5f);
    }
}
