/*
 * Shows the message list page. create binds the activity and its title-bar views and builds one
 * NewsListFragment. showNewsList puts the user entity into the fragment's model and shows it in
 * fragment_root. shareNews later reads the user id back from that model and passes it, with the
 * message's URL and activity title, to the WebHost share helper. closePage closes through
 * DialogUtils.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.NewsListFragment;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppMsgEntity;
import com.nox.client.entity.KSUserEntity;

/**
 * 消息页组件控制者
 */
public class NewsListController {
    private static final String TAG = NewsListController.class.getName();

    private NoxActivity activity;
    private NewsListFragment fragment;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private TextView titleView;

    /**
     * The activity is set before bindViews reads its title bar, and the fragment is built after
     * the views are bound.
     */
    public static NewsListController create(NoxActivity activity){
        NewsListController listController = new NewsListController();
        listController.setActivity(activity);
        listController.bindViews();

        NewsListFragment newsListFragment = NewsListFragment.newInstance(listController);
        listController.setFragment(newsListFragment);

        return listController;
    }

    /**
     *展示消息列表
     */
    public void showNewsList(KSUserEntity userEntity){
        // The user is stored before the fragment is shown; shareNews later reads the id back from
        // this model.
        fragment.getModel().setUser(userEntity);

        // Uses the same fragment_root container as the other payment pages.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);
    }

    private void bindViews(){
        RelativeLayout rootView = this.activity.getTitleBar();
        backIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_back"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getId(activity, "progress_bar"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "title"));
    }

    public void setFragment(NewsListFragment fragment){
        this.fragment = fragment;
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

    /**
     * 分享消息
     * @param newsEntity 消息实体
     */
    public void shareNews(KSAppMsgEntity newsEntity){
        // The id comes from the fragment's model, which showNewsList filled with the user, so
        // sharing expects the list to have been shown first.
        String userId = this.fragment.getModel().getUserId();

        WebHost shareHost = WebHost.getInstance(activity);
        // The message's URL and activity title are passed on as read, with no checks here.
        shareHost.shareMessage(userId, newsEntity.getMsgUrl(), newsEntity.getMsgActTitle());

    }

    public void closePage(){
        DialogUtils.closeFragment(activity);
    }


}
