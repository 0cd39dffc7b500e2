/*
 * Controls the coupon list page and the ways back from it to the user centre. create binds the
 * activity and the title-bar views, including the right icon, and builds one CouponListFragment,
 * which showCouponList shows in fragment_root. popUserCenter hides the given tab toolbar and pops
 * back to the UserCenterFragment entry. returnToUserCenter sets the shared TabToolbar's shown
 * flag, hides it and closes the page. closeShareView hides the toolbar and closes the WebHost
 * share view. Each route sets the right icon to GONE, though popUserCenter does so only after a
 * pop that does not throw.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.noxpay.ui.view.UserCenterFragment;
import com.telvovex.sdk.payment.ui.view.CouponListFragment;
import com.telvovex.sdk.payment.ui.view.TabToolbar;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 优惠列表组件控制者
 */
public class CouponListController {

    /**
     * Log tag, which is the full class name.
     */
    private static final String TAG = CouponListController.class.getName();

    private NoxActivity activity;
    private CouponListFragment fragment;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * Right-hand icon in the title bar; the leave paths below set it to GONE.
     */
    private ImageView rightIcon;

    /**
     * The activity is set before bindViews, which reads the title bar from it; the fragment is
     * built once the views are bound.
     */
    public static CouponListController create(NoxActivity activity){
        CouponListController couponListController = new CouponListController();
        couponListController.setActivity(activity);
        couponListController.bindViews();

        CouponListFragment couponFragment = CouponListFragment.newInstance(couponListController);
        couponListController.setFragment(couponFragment);

        return couponListController;
    }

    /**
     * Unlike the history page, this also binds the right icon, which the return and share paths
     * hide.
     */
    private void bindViews() {
        RelativeLayout rootView = this.activity.getTitleBar();
        backIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_back"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getId(activity, "progress_bar"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "title"));
        rightIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_right"));
    }

    public void setFragment(CouponListFragment fragment){
        this.fragment = fragment;
    }

    /**
     *展示优惠列表
     */
    public void showCouponList(){

        // Nothing is put into the fragment's model here; it is shown as built.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);

    }


    /**
     * Acts only when a UserCenterFragment is found under its class-name tag; if none is found, the
     * toolbar and icon are left as they are.
     */
    public void popUserCenter(TabToolbar tabToolbar){
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(UserCenterFragment.class.getName());
        if(fragment!= null && fragment instanceof UserCenterFragment){
            Logger.debug(TAG, "onShowUserCenter popStack!");


            try{
                // The toolbar goes before the pop, so that the user centre, back at once, sets its
                // own title after the toolbar has cleared it.
                tabToolbar.hide();
                // POP_BACK_STACK_INCLUSIVE also removes the user centre entry named here, together
                // with everything above it.
                activity.getFragmentManager().popBackStackImmediate(UserCenterFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // This is reached only if the pop did not throw; if it throws, the toolbar is
                // already hidden but the right icon keeps its visibility.
                rightIcon.setVisibility(View.GONE);


            }catch (IllegalStateException e){
                Logger.debug(TAG, e.getMessage());
            }

        }
    }

    /**
     * 返回用户中心
     */
    public void returnToUserCenter(){
        // shown is set to true before hide so that the refresh sees the new flag. The
        // right icon is hidden before the page closes.
        TabToolbar.getInstance(activity).shown = true;
        TabToolbar.getInstance(activity).hide();
        rightIcon.setVisibility(View.GONE);
        // The toolbar and icon are changed before the page is closed.
        DialogUtils.closeFragment(activity);

    }

    /**
     * 关闭分享视图
     */
    public void closeShareView(){
        // Hides the toolbar and right icon, then closes only the share view; the coupon fragment
        // stays open.
        TabToolbar.getInstance(activity).hide();
        rightIcon.setVisibility(View.GONE);
        WebHost.getInstance(activity).closeShareView();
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


    public ImageView getRightIcon() {
        return rightIcon;
    }


}
