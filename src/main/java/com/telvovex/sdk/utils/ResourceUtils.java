package com.telvovex.sdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package; 0 when absent.
 */
public class ResourceUtils {

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getIntegerId(Context context, String name) {
        return find(context, name, "integer");
    }

    public static int getColorId(Context context, String name) {
        return find(context, name, "color");
    }

    public static int getDimen(Context context, String name) {
        return find(context, name, "dimen");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return find(context, name, "style");
    }
}
