/*
 * Shows the gift-package web page. Unlike the other controllers, create makes a progress bar
 * visible straight away, taking it from the activity rather than from the title bar, before the
 * fragment exists. showGiftPage loads the user and common entities and two page addresses into the
 * fragment's model, then shows it in fragment_root. closePage releases the fragment, hides that
 * progress bar and closes the page.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.GiftWebViewFragment;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.AppUtils;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSCommonEntity;
import com.nox.client.entity.KSUserEntity;

/**
 * 礼包页面组件控制者
 */
public class GiftWebController {
    private NoxActivity activity;
    private GiftWebViewFragment fragment;
    private ProgressBar progressBar;
    private ImageView backIcon;
    /**
     * The title bar itself, kept so that getRootLayout can expose it.
     */
    private RelativeLayout rootLayout;
    private TextView titleView;

    /**
     * bindViews and showLoading both need the activity, so it is set first. The progress bar is
     * already visible when the fragment is built.
     */
    public static GiftWebController create(NoxActivity activity){
        GiftWebController webController = new GiftWebController();
        webController.setActivity(activity);
        webController.bindViews();
        webController.showLoading();

        GiftWebViewFragment fragment = GiftWebViewFragment.newInstance(webController);
        webController.setFragment(fragment);
        return webController;
    }

    /**
     * No progress bar is looked up here; the only one this controller uses is set by showLoading.
     */
    private void bindViews(){
        rootLayout = this.activity.getTitleBar();
        backIcon = (ImageView) rootLayout.findViewById(ResourceUtils.getId(activity, "icon_back"));
        titleView = (TextView) rootLayout.findViewById(ResourceUtils.getId(activity, "title"));
    }

    private void showLoading() {
        // This is the only place progressBar is assigned, so getProgressBar and closePage depend
        // on create having run showLoading.
        progressBar = this.activity.getProgressBar();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 展示礼包页面
     * @param userEntity 用户实体
     * @param commonEntity 通用实体
     */
    public void showGiftPage(KSUserEntity userEntity, KSCommonEntity commonEntity){
        fragment.getModel().setUser(userEntity);
        fragment.getModel().setCommon(commonEntity);
        // The host app's package name is read with flags 0. The pick address is the fixed prefix
        // with that name added at the end; for a package com.example.game, the address ends in
        // /new/com.example.game.
        String packageName = AppUtils.getPackageInfo(activity, 0).packageName;
        String pickUrl = "http://promo.example/giftpackage#!/new/" + packageName;
        fragment.getModel().setPickUrl(pickUrl);
        // Unlike the pick address, this one gets no package suffix.
        String myPickUrl = "http://promo.example/giftpackage#!/mine/";
        fragment.getModel().setMyPickUrl(myPickUrl);
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);
    }


    public void setFragment(GiftWebViewFragment fragment){
        this.fragment = fragment;
    }


    public RelativeLayout getRootLayout() {
        return rootLayout;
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

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void closePage(){
        // The fragment is released before the progress bar is hidden and the page is closed.
        fragment.release();
        progressBar.setVisibility(View.GONE);
        DialogUtils.closeFragment(activity);
    }
}
