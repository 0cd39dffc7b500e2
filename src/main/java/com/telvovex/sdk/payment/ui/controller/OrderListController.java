/*
 * Shows the order list page. create binds the activity and its title-bar views and builds one
 * OrderListFragment. showOrders stores the top-up category and the order list in the fragment's
 * model and then shows it in fragment_root, and closePage closes it through DialogUtils.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.OrderListFragment;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSMyOrderEntity;

import java.util.List;

/**
 * 订单列表组件控制者
 */
public class OrderListController {
    private NoxActivity activity;
    private OrderListFragment fragment;
    private ImageView backIcon;
    private ProgressBar progressBar;
    private TextView titleView;

    /**
     * The activity is set before bindViews reads its title bar, and the fragment is built with the
     * controller once it is wired.
     */
    public static OrderListController create(NoxActivity activity){
        OrderListController listController = new OrderListController();
        listController.setActivity(activity);
        listController.bindViews();

        OrderListFragment orderListFragment = OrderListFragment.newInstance(listController);
        listController.setFragment(orderListFragment);

        return listController;
    }

    /**
     * Finds the back icon, progress bar and title by resource name within the title bar only.
     */
    private void bindViews(){
        RelativeLayout rootView = this.activity.getTitleBar();
        backIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_back"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getId(activity, "progress_bar"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "title"));
    }

    /**
     * 展示订单列表
     * @param orderListEntities 订单列表
     * @param category 充值类别
     */
    public void showOrders(List<KSMyOrderEntity> orderListEntities, Integer category){
        // The category is a boxed Integer and is stored as given, so a null value reaches the
        // model unchanged; it is set before the orders.
        fragment.getModel().setCategory(category);
        fragment.getModel().setOrders(orderListEntities);

        // Both model values are in place before the fragment is shown.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);
    }

    public void setFragment(OrderListFragment fragment){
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

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 关闭订单页面
     */
    public void closePage(){
        // Closes through DialogUtils; the fragment's model keeps its data.
        DialogUtils.closeFragment(activity);
    }


}
