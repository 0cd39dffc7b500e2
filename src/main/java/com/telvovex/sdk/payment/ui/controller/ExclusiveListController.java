/*
 * Runs the exclusive-offer list page. create binds the activity and the title-bar views, including
 * the right icon, and builds one ExclusiveListFragment. showExclusiveList loads the list into the
 * fragment's model and flags it for refresh before showing it in fragment_root. openExclusiveLog
 * hands one entry to a new ExclusiveLogController, shareExclusive opens the WebHost share view,
 * and closePage closes the page; all three first set the right icon to GONE.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.ExclusiveListFragment;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppUserExclusiveEntity;

import java.util.List;

/**
 * 专享页面组件控制者
 */
public class ExclusiveListController {
    private NoxActivity activity;
    private ExclusiveListFragment fragment;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView rightIcon;

    /**
     * The activity is set before bindViews, and the fragment is built only once the views are
     * bound.
     */
    public static ExclusiveListController create(NoxActivity activity){
        ExclusiveListController exclusiveListController = new ExclusiveListController();
        exclusiveListController.setActivity(activity);
        exclusiveListController.bindViews();

        ExclusiveListFragment fragment = ExclusiveListFragment.newInstance(exclusiveListController);
        exclusiveListController.setFragment(fragment);

        return exclusiveListController;
    }

    /**
     * The right icon comes from the same title bar that the detail controller later binds again.
     */
    private void bindViews(){
        RelativeLayout rootView = this.activity.getTitleBar();
        backIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_back"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getId(activity, "progress_bar"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "title"));
        rightIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_right"));
    }

    /**
     * 展示专享列表
     * @param exclusives 专享实体列表
     */
    public void showExclusiveList(List<KSAppUserExclusiveEntity> exclusives){
        // The list is stored as given, with no null check.
        fragment.getModel().setExclusives(exclusives);
        // The refresh flag is set on every call, so showing the same fragment again also asks it
        // to refresh.
        fragment.getModel().setNeedRefresh(true);

        // Uses the same fragment_root container as the other payment pages.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);
    }

    public void setFragment(ExclusiveListFragment fragment){
        this.fragment = fragment;
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }

    /**
     * 展示专享日志实体
     * @param exclusive 专享实体
     */
    public void openExclusiveLog(KSAppUserExclusiveEntity exclusive){
        // The icon is hidden before the detail page opens; the detail controller binds that same
        // icon_right view.
        rightIcon.setVisibility(View.GONE);
        // A new detail controller, and with it a new fragment, is created on each open.
        ExclusiveLogController controller = ExclusiveLogController.create(activity);
        controller.showLogEntry(exclusive);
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

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public void closePage(){
        // The icon is hidden first, so it does not stay on whatever page shows next.
        rightIcon.setVisibility(View.GONE);
        DialogUtils.closeFragment(activity);
    }

    /**
     * 分享专享实体信息
     */
    public void shareExclusive(){
        // The icon is hidden before the share view opens.
        rightIcon.setVisibility(View.GONE);
        WebHost.getInstance(activity).showShareView();
    }


}
