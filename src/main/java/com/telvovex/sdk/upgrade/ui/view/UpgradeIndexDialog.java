package com.telvovex.sdk.upgrade.ui.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.upgrade.ui.presenter.UpgradeIndexPresenter;

/**
 * The entry of the upgrade screens in NoxActivity. It has no window of its own: once created,
 * its presenter puts the dialog for the upgrade the server offered in its place.
 */
public class UpgradeIndexDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        new UpgradeIndexPresenter(this).startUpgrade();
    }

    /**
     * The fragment whose activity hosts the upgrade dialogs.
     */
    public Fragment getIndexView() {
        return this;
    }

    /**
     * Ends the upgrade screens: NoxActivity hands the result to the caller and closes.
     */
    public static void endUpgrade(Activity host, Result result) {
        ((NoxActivity) host).deliverResult(result);
        host.finish();
    }
}
