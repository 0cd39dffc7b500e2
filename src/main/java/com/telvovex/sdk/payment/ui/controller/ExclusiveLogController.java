/*
 * Shows the detail page for one exclusive-offer entry. It is opened from
 * ExclusiveListController.openExclusiveLog. create binds the activity and the title-bar views,
 * including the right icon, and builds one ExclusiveLogFragment. showLogEntry stores the entity in
 * the fragment's model and shows it in fragment_root. closeLog and shareLog each set the right
 * icon to GONE first, then close the page or open the WebHost share view.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.ExclusiveLogFragment;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppUserExclusiveEntity;

/**
 * 专享明细页面组件控制者
 */
public class ExclusiveLogController {
    private static final String TAG = ExclusiveLogController.class.getName();

    private NoxActivity activity;
    private ExclusiveLogFragment fragment;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView rightIcon;

    /**
     * The activity must be set before bindViews reads its title bar; the fragment is built last.
     */
    public static ExclusiveLogController create(NoxActivity activity){
        ExclusiveLogController exclusiveLogController = new ExclusiveLogController();
        exclusiveLogController.setActivity(activity);
        exclusiveLogController.bindViews();

        ExclusiveLogFragment fragment = ExclusiveLogFragment.newInstance(exclusiveLogController);
        exclusiveLogController.setFragment(fragment);

        return exclusiveLogController;
    }

    /**
     * Looks up the same four title-bar ids as the list controller, so both work on the same
     * widgets.
     */
    private void bindViews(){
        RelativeLayout rootView = this.activity.getTitleBar();
        backIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_back"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getId(activity, "progress_bar"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "title"));
        rightIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_right"));
    }

    /**
     * 展示专享实体明细信息
     * @param exclusive 专享实体
     */
    public void showLogEntry(KSAppUserExclusiveEntity exclusive){
        // The entity is stored without a null check, before the fragment is shown.
        fragment.getModel().setExclusive(exclusive);

        // Placed in the same fragment_root container that the list page uses.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);
    }


    public void setFragment(ExclusiveLogFragment fragment){
        this.fragment = fragment;
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getBackIcon() {
        return backIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * 关闭明细页
     */
    public void closeLog(){
        // The right icon is hidden before the page closes.
        rightIcon.setVisibility(View.GONE);
        DialogUtils.closeFragment(activity);
    }

    /**
     * 分享专享页明细信息
     */
    public void shareLog(){
        // The right icon is hidden before the WebHost share view opens; the detail page itself
        // stays open.
        rightIcon.setVisibility(View.GONE);
        WebHost.getInstance(activity).showShareView();
    }
}
