/*
 * Shows the virtual coin detail page. create binds the activity and its title-bar views and builds
 * one NoxCoinLogFragment. No data is passed in: showNoxCoinLog shows the fragment as built in
 * fragment_root, and closePage closes it through DialogUtils.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.NoxCoinLogFragment;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 虚拟币明细页面组件控制者
 */
public class NoxCoinLogController {
    private static final String TAG = NoxCoinLogController.class.getName();

    private NoxActivity activity;
    private NoxCoinLogFragment fragment;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private TextView titleView;

    /**
     * The activity must be set before bindViews reads its title bar; the fragment is built last.
     */
    public static NoxCoinLogController create(NoxActivity activity){
        NoxCoinLogController logController = new NoxCoinLogController();
        logController.setActivity(activity);
        logController.bindViews();

        NoxCoinLogFragment coinLogFragment = NoxCoinLogFragment.newInstance(logController);
        logController.setFragment(coinLogFragment);

        return logController;
    }

    /**
     * Finds the back icon, progress bar and title by resource name within the title bar only.
     */
    private void bindViews() {
        RelativeLayout rootView = this.activity.getTitleBar();
        backIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_back"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getId(activity, "progress_bar"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "title"));
    }


    public void setFragment(NoxCoinLogFragment fragment){
        this.fragment = fragment;
    }

    /**
     * 显示虚拟币明细
     */
    public void showNoxCoinLog(){
        // Nothing is put into a model before showing; whatever the page needs comes from the
        // fragment itself.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);

    }

    public void closePage() {
        DialogUtils.closeFragment(activity);
    }


    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public ImageView getBackIcon() {
        return backIcon;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
