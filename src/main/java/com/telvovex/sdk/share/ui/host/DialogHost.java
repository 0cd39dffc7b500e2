package com.telvovex.sdk.share.ui.host;

import android.app.Activity;
import android.app.DialogFragment;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;

/**
 * The activity that hosts a dialog flow: the flow's dialogs take each other's place, and its end
 * brings back the dialog it started from.
 */
public class DialogHost {
    private final Activity activity;
    private DialogFragment flowStart;
    private DialogFragment shown;

    private DialogHost(Activity activity) {
        this.activity = activity;
    }

    public static DialogHost from(Activity activity) {
        return new DialogHost(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Starts the flow: first takes the place of from, which finishFlow brings back.
     */
    public void startFlow(DialogFragment from, DialogFragment first) {
        flowStart = from;
        shown = from;
        showNext(first);
    }

    /**
     * Shows the next dialog of the flow in place of the one on screen.
     */
    public void showNext(DialogFragment next) {
        DialogUtils.replace(activity, shown, next);
        shown = next;
    }

    public void finishFlow() {
        showNext(flowStart);
    }
}
