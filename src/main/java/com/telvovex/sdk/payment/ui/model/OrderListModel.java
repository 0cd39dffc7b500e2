/*
 * Holds the user's orders as one whole list: setOrders clears every row and refills it, filtered
 * by the category when one is set. hasMore is always false, so no next page is asked for.
 */
package com.telvovex.sdk.payment.ui.model;

import com.nox.client.entity.KSMyOrderEntity;
import com.telvovex.sdk.common.ui.state.PageData;

import java.util.List;

/**
 * The user's orders, given whole; with a category, only the orders paid that way.
 */
public class OrderListModel extends PageData<KSMyOrderEntity> {
    private Integer category;

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setOrders(List<KSMyOrderEntity> orders) {
        getItems().clear();
        if (orders != null) {
            for (KSMyOrderEntity order : orders) {
                // A null category keeps every order; with a category set, an order whose payedType
                // is null never matches.
                if (category == null || category.equals(order.getPayedType())) {
                    getItems().add(order);
                }
            }
        }
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
