/*
 * Shows the coupon claim history page. create binds the activity and its title-bar views and
 * builds one CouponHistoryListFragment tied to this controller. showHistory puts the given list
 * into the fragment's model and then shows the fragment in fragment_root, and closePage closes it
 * through DialogUtils.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.CouponHistoryListFragment;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;

import java.util.List;

/**
 * 优惠领用记录页
 */
public class CouponHistoryController {
    /**
     * Must be set before bindViews runs, because bindViews reads the title bar from this activity.
     */
    private NoxActivity activity;
    private CouponHistoryListFragment fragment;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private TextView titleView;

    /**
     * The activity is set first, then the views are bound, then the fragment is built with a
     * controller that is already wired.
     */
    public static CouponHistoryController create(NoxActivity activity){
        CouponHistoryController couponHistoryController = new CouponHistoryController();
        couponHistoryController.setActivity(activity);
        couponHistoryController.bindViews();

        CouponHistoryListFragment couponFragment = CouponHistoryListFragment.newInstance(couponHistoryController);
        couponHistoryController.setFragment(couponFragment);

        return couponHistoryController;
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


    public void setFragment(CouponHistoryListFragment fragment){
        this.fragment = fragment;
    }



    /**
     * 显示历史领用记录
     *@param couponLogs 优惠领用列表
     *
     */
    public void showHistory(List<KSAppActiveDiscountUserEntity> couponLogs){
        // The list is stored as given, with no null or empty check, before the fragment is shown.
        fragment.getModel().setCoupons(couponLogs);


        // Uses the same fragment_root container as the other payment pages.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);

    }

    /**
     * 关闭页面
     */
    public void closePage(){
        // Closes through DialogUtils for this activity; no view state is reset here.
        DialogUtils.closeFragment(activity);
    }


    public NoxActivity getActivity() {
        return activity;
    }

    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }

    public ImageView getBackIcon() {
        return backIcon;
    }


    public TextView getTitleView() {
        return titleView;
    }


}
