/*
 * Builds an AlertDialog over the activity with confirm and cancel buttons and routes its click,
 * cancel and dismiss events to one ConfirmListener. Each getInstance call gives a new helper that
 * holds only the activity.
 */
package com.telvovex.sdk.share.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telvovex.sdk.common.ui.listener.ConfirmListener;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * Asks the user a yes/no question in a dialog over the activity.
 */
public class ConfirmDialogHelper {
    private final Activity activity;

    private ConfirmDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public static ConfirmDialogHelper getInstance(Activity activity) {
        return new ConfirmDialogHelper(activity);
    }

    /**
     * Shows the question with confirm and cancel buttons; the listener hears it shown, the button
     * pressed (or cancel for Back), then dismissed.
     */
    public void showConfirm(String text, final ConfirmListener listener) {
        // The listener must not be null: onShow below calls it at once, and every dialog callback
        // uses it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(ResourceUtils.getStringId(activity, "nox_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(ResourceUtils.getStringId(activity, "nox_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button press dismisses the dialog without cancelling it, so onCancel
                        // fires once here and not again from the cancel listener.
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or an outside touch ends up here, so the listener can't tell it
                        // apart from the cancel button.
                        listener.onCancel();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismiss follows each of the three exits, so onDismiss always comes after
                        // onConfirm or onCancel.
                        listener.onDismiss();
                    }
                })
                .create();
        dialog.show();
        // onShow is called right after show returns, before any button can be pressed.
        listener.onShow();
    }
}
