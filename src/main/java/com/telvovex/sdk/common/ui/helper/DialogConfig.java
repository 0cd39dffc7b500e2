package com.telvovex.sdk.common.ui.helper;

import android.content.Context;

import com.telvovex.sdk.common.ui.display.ScreenInfo;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The size of a page shown as a dialog: the dimens nox_dialog_width / nox_dialog_height, at most
 * the screen's size, read at each call.
 */
public class DialogConfig {
    private final Context context;

    private DialogConfig(Context context) {
        this.context = context;
    }

    public static DialogConfig getInstance(Context context) {
        return new DialogConfig(context);
    }

    public int getWidth() {
        return Math.min(ScreenInfo.get(context).width, dimen("nox_dialog_width"));
    }

    public int getHeight() {
        return Math.min(ScreenInfo.get(context).height, dimen("nox_dialog_height"));
    }

    private int dimen(String name) {
        return context.getResources().getDimensionPixelSize(ResourceUtils.getDimen(context, name));
    }
}
