package com.telvovex.sdk.upgrade.ui.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.upgrade.UpgradeContext;
import com.telvovex.sdk.upgrade.callback.UpgradeCallback;
import com.telvovex.sdk.upgrade.message.CommonMessages;
import com.telvovex.sdk.upgrade.ui.presenter.UpgradingPresenter;
import com.telvovex.sdk.upgrade.ui.widget.UpgradingView;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The download of the new version, which it starts: its progress and messages, polled while it
 * downloads. Once the installer has the file the upgrade screens end; a failed download leaves
 * its message and a button that ends them. A forced upgrade ends with 1914 (the game closes),
 * another with the installer's or the download's code. It cannot be dismissed.
 */
public class UpgradingDialog extends DialogFragment implements UpgradeCallback {
    private UpgradeContext upgradeContext;
    private UpgradingPresenter presenter;
    private UpgradingView upgradingView;
    private Button closeButton;
    /** What the close button ends the screens with, once the download failed. */
    private Result endResult;

    public static UpgradingDialog newInstance(boolean forced) {
        UpgradingDialog dialog = new UpgradingDialog();
        Bundle args = new Bundle();
        args.putBoolean("forced", forced);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        upgradeContext = (UpgradeContext) ServiceLocator.get("upgrade_context");
        presenter = new UpgradingPresenter(this);
        upgradeContext.startUpgrade(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nox_dialog_upgrading"), container, false);
        upgradingView = (UpgradingView) view.findViewById(ResourceUtils.getId(getActivity(), "upgrading_view"));
        upgradingView.updateProgress(upgradeContext.getUpgradeProgress());
        closeButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "btn_upgrading_close"));
        closeButton.setText(ResourceUtils.getStringId(getActivity(), isForced() ? "nox_upgrade_exit" : "nox_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeIndexDialog.endUpgrade(getActivity(), endResult);
            }
        });
        return view;
    }

    private boolean isForced() {
        return getArguments().getBoolean("forced");
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.startPolling();
    }

    @Override
    public void onStop() {
        presenter.stopPolling();
        super.onStop();
    }

    /**
     * The end of the download: the installer's result, or a failed download.
     */
    @Override
    public void finish(Result<KSAppForceUpgradeEntity> result) {
        Result end = isForced() ? new Result(1914, CommonMessages.getMessage(1914)) : result;
        if (result.getCode() == 1904 || result.getCode() == 1906) {
            UpgradeIndexDialog.endUpgrade(getActivity(), end);
        } else {
            endResult = end;
            // The next round finds the download over, ends the polling and shows the failure.
            presenter.startPolling();
        }
    }

    public UpgradingView getUpgradingView() {
        return upgradingView;
    }

    /**
     * The download goes on: poll again.
     */
    public void onPollIncomplete() {
        presenter.startPolling();
    }

    /**
     * Polling ended: the page shows where the download stands, and the close button once it
     * failed.
     */
    public void onPollCancelled() {
        if (upgradingView == null) {
            return;
        }
        upgradingView.updateProgress(upgradeContext.getUpgradeProgress());
        closeButton.setVisibility(endResult != null ? View.VISIBLE : View.GONE);
    }
}
