/*
 * Shows orders that are put in from outside through getModel, which is also the base list's page
 * data; no presenter fetches anything here. Each time the view is ready, the load is simply
 * finished so the given orders appear. Each row shows the goods title, a status text and the
 * order's coins formatted, with a missing amount shown as 0.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSMyOrderEntity;
import com.telvovex.sdk.common.ui.helper.MoneyFormatter;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.controller.OrderListController;
import com.telvovex.sdk.payment.ui.model.OrderListModel;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 我的订单: the orders handed to the page, with their price and state.
 */
public class OrderListFragment extends PageListFragment<KSMyOrderEntity> {
    private OrderListController controller;
    private final OrderListModel model = new OrderListModel();

    public static OrderListFragment newInstance(OrderListController controller) {
        OrderListFragment fragment = new OrderListFragment();
        fragment.controller = controller;
        return fragment;
    }

    public OrderListModel getModel() {
        return model;
    }

    @Override
    public OrderListModel getPageData() {
        return model;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        onLoadFinished();
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(context, "nox_order_title"));
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.closePage();
            }
        });
    }

    @Override
    protected void bindRow(Row row, KSMyOrderEntity order) {
        row.title.setText(order.getGoodsTitle());
        // The status text comes from a string resource named after the consume status; for
        // example, status 2 looks up nox_order_status_2.
        row.desc.setText(ResourceUtils.getStringId(context, "nox_order_status_" + order.getConsumeStatus()));
        row.value.setText(MoneyFormatter.format(order.getOrderCoin() == null ? 0 : order.getOrderCoin()));
    }
}
