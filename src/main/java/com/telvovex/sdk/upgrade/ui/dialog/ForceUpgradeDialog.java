package com.telvovex.sdk.upgrade.ui.dialog;

import android.app.Activity;

import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.upgrade.UpgradeContext;
import com.telvovex.sdk.upgrade.ui.view.UpgradeIndexDialog;

/**
 * An upgrade the player must take: its version and text and only "upgrade now"; it cannot be
 * dismissed.
 */
public class ForceUpgradeDialog extends UpgradeDialog {

    public static ForceUpgradeDialog create(Activity activity) {
        ForceUpgradeDialog dialog = new ForceUpgradeDialog();
        dialog.host = activity;
        return dialog;
    }

    /**
     * Shows the upgrade in place of the index dialog.
     */
    public void show(UpgradeIndexDialog indexDialog, KSAppForceUpgradeEntity info) {
        setCancelable(false);
        show(indexDialog, ((UpgradeContext) ServiceLocator.get("upgrade_context")).describe(info));
    }

    @Override
    boolean isForced() {
        return true;
    }
}
