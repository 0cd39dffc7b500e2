/*
 * Runs the upgrade check behind the index dialog and then opens the matching follow-up dialog. The
 * constructor holds the dialog weakly and looks up the shared UpgradeContext in ServiceLocator
 * under "upgrade_context". startUpgrade runs a lazily built FlagState whose execute fetches the
 * force-upgrade result. A code of 1903 opens ForceUpgradeDialog; any other code opens
 * UpgradeDialog with the result's message.
 */
package com.telvovex.sdk.upgrade.ui.presenter;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.FlagState;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.upgrade.UpgradeContext;
import com.telvovex.sdk.upgrade.ui.dialog.ForceUpgradeDialog;
import com.telvovex.sdk.upgrade.ui.dialog.UpgradeDialog;
import com.telvovex.sdk.upgrade.ui.view.UpgradeIndexDialog;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppForceUpgradeEntity;

import java.lang.ref.WeakReference;

public class UpgradeIndexPresenter {
    public static final String TAG = UpgradeIndexPresenter.class.getName();
    private UpgradeContext upgradeContext ;
    /**
     * The weak reference keeps the presenter from holding the dialog alive. execute calls get()
     * directly, so it relies on the dialog still being reachable when it runs.
     */
    private WeakReference<UpgradeIndexDialog> dialogRef;
    private FlagState upgradeListener;

    public UpgradeIndexPresenter(UpgradeIndexDialog upgradeDialog) {
        dialogRef = new WeakReference<>(upgradeDialog);
        upgradeContext = (UpgradeContext) ServiceLocator.get("upgrade_context") ;
    }

    /**
     * 开始更新
     */
    public void startUpgrade() {
        getUpgradeListener().execute();
    }


    public FlagState getUpgradeListener() {
        // The listener is built once and reused, so repeated startUpgrade calls run the same
        // instance.
        if (upgradeListener == null) {
            upgradeListener = new FlagState() {
                @Override
                public void execute() {
                    final int FORCE_UPGRADE_CODE = 1903;
					Result<KSAppForceUpgradeEntity> upgradeResult = upgradeContext.fetchForceUpgrade(false);
                    Logger.debug(TAG, "upgrade");
                    if (upgradeResult.getCode() == FORCE_UPGRADE_CODE) {
                        ForceUpgradeDialog forceUpgrade = ForceUpgradeDialog.create(dialogRef.get().getIndexView().getActivity());
                        // The force dialog receives the upgrade info held by the context, not the
                        // data in upgradeResult.
                        forceUpgrade.show(dialogRef.get(), upgradeContext.getUpgradeInfo()) ;
                    } else {
                        UpgradeDialog dialog = UpgradeDialog.create(dialogRef.get().getIndexView().getActivity());
                        dialog.show(dialogRef.get(), upgradeResult.getMessage());
                    }
                }
            };
        }

        return upgradeListener;
    }
}
