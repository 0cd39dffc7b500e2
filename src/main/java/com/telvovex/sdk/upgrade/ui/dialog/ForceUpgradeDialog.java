package com.telvovex.sdk.upgrade.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.upgrade.UpgradeContext;
import com.telvovex.sdk.upgrade.ui.view.UpgradeIndexDialog;
import com.telvovex.sdk.upgrade.ui.view.UpgradingDialog;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * An upgrade the player must take: its version and text and only "upgrade now"; it cannot be
 * dismissed.
 */
public class ForceUpgradeDialog extends DialogFragment {
    private Activity host;

    public static ForceUpgradeDialog create(Activity activity) {
        ForceUpgradeDialog dialog = new ForceUpgradeDialog();
        dialog.host = activity;
        return dialog;
    }

    /**
     * Shows the upgrade in place of the index dialog.
     */
    public void show(UpgradeIndexDialog indexDialog, KSAppForceUpgradeEntity info) {
        Bundle args = new Bundle();
        args.putString("message", ((UpgradeContext) ServiceLocator.get("upgrade_context")).describe(info));
        setArguments(args);
        setCancelable(false);
        DialogUtils.replace(host, indexDialog, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_dialog_upgrade"), container, false);
        ((TextView) view.findViewById(ResourceUtils.getId(activity, "tv_upgrade_title")))
                .setText(ResourceUtils.getStringId(activity, "nox_upgrade_force_title"));
        ((TextView) view.findViewById(ResourceUtils.getId(activity, "tv_upgrade_message")))
                .setText(getArguments().getString("message"));
        view.findViewById(ResourceUtils.getId(activity, "btn_upgrade_later")).setVisibility(View.GONE);
        view.findViewById(ResourceUtils.getId(activity, "btn_upgrade_now")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.replace(activity, ForceUpgradeDialog.this, UpgradingDialog.newInstance(true));
            }
        });
        return view;
    }
}
