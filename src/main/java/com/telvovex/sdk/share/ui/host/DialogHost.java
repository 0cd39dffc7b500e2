package com.telvovex.sdk.share.ui.host;

import android.app.Activity;
import android.content.Context;

/**
 * The activity that hosts a dialog flow.
 */
public class DialogHost {
    private final Activity activity;

    private DialogHost(Activity activity) {
        this.activity = activity;
    }

    public static DialogHost from(Activity activity) {
        return new DialogHost(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }
}
