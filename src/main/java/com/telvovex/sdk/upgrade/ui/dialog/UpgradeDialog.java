/*
 * Shows the upgrade's title and message from its arguments, swapping itself in for the index
 * dialog on the host activity. "Later" or a cancel ends the upgrade screens through NoxActivity
 * with 0. "Upgrade now" swaps in UpgradingDialog, which starts the download. ForceUpgradeDialog
 * turns on isForced, which picks the forced title and hides "later".
 */
package com.telvovex.sdk.upgrade.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.upgrade.ui.view.UpgradeIndexDialog;
import com.telvovex.sdk.upgrade.ui.view.UpgradingDialog;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * Offers an upgrade the player may decline: its version and text, "later" (or Back) goes on
 * with the game (result 0), "upgrade now" starts the download.
 */
public class UpgradeDialog extends DialogFragment {
    /**
     * Set only by create, for show; the views use getActivity instead.
     */
    Activity host;

    public static UpgradeDialog create(Activity activity) {
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.host = activity;
        return dialog;
    }

    /**
     * Shows the message in place of the index dialog.
     */
    public void show(UpgradeIndexDialog indexDialog, String message) {
        // The message goes through the arguments so onCreateView can read it, also when the system
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
        DialogUtils.replace(host, indexDialog, this);
    }

    /**
     * Whether the player must take the upgrade (ForceUpgradeDialog).
     */
    boolean isForced() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_dialog_upgrade"), container, false);
        ((TextView) view.findViewById(ResourceUtils.getId(activity, "tv_upgrade_title")))
                .setText(ResourceUtils.getStringId(activity, isForced() ? "nox_upgrade_force_title" : "nox_upgrade_title"));
        ((TextView) view.findViewById(ResourceUtils.getId(activity, "tv_upgrade_message")))
                .setText(getArguments().getString("message"));
        View later = view.findViewById(ResourceUtils.getId(activity, "btn_upgrade_later"));
        // A forced upgrade leaves only "upgrade now".
        if (isForced()) {
            later.setVisibility(View.GONE);
        } else {
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeIndexDialog.endUpgrade(activity, new Result(0));
                }
            });
        }
        view.findViewById(ResourceUtils.getId(activity, "btn_upgrade_now")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forced flag passes on, so a forced upgrade's download ends the game with
                // 1914.
                DialogUtils.replace(activity, UpgradeDialog.this, UpgradingDialog.newInstance(isForced()));
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // NoxActivity's deliverResult counts only the first result, so a cancel after another
        // ending changes nothing.
        UpgradeIndexDialog.endUpgrade(getActivity(), new Result(0));
    }
}
