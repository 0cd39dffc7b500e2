/*
 * Lists the vouchers in VoucherState, filled by the controller through getModel before the view is
 * made, one row each with price, min money text, title, validity and description from
 * VoucherState's static formatters. A tap sends the row's index to controller.selectVoucher; the
 * back icon calls dismissPage. It shares the select-list layout with the coupon picker and differs
 * in the row layout and the data.
 */
package com.telvovex.sdk.payment.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.payment.ui.controller.SelectVoucherController;
import com.telvovex.sdk.payment.ui.model.VoucherState;
import com.telvovex.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * The checkout's voucher picker: the vouchers usable for the order, the applied one marked; a pick
 * goes back to the checkout with it.
 */
public class SelectVoucherListFragment extends CommonFragment {
    private SelectVoucherController controller;
    private final VoucherState model = new VoucherState();

    public static SelectVoucherListFragment newInstance(SelectVoucherController controller) {
        SelectVoucherListFragment fragment = new SelectVoucherListFragment();
        fragment.controller = controller;
        return fragment;
    }

    public VoucherState getModel() {
        return model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_fragment_select_list"), container, false);
        LinearLayout items = (LinearLayout) rootView.findViewById(ResourceUtils.getId(activity, "ll_items"));
        List<KSAppActiveVoucherUserEntity> vouchers = model.getVouchers();
        // Rows are added in list order, so an index means the same voucher for the selected mark
        // and for selectVoucher.
        for (int i = 0; i < vouchers.size(); i++) {
            KSAppActiveVoucherUserEntity voucher = vouchers.get(i);
            // attachToRoot is false: the container only supplies layout params, and addView below
            // attaches the filled row.
            View item = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_item_voucher"), items, false);
            text(item, "tv_price", VoucherState.formatPrice(voucher));
            text(item, "tv_min_money", VoucherState.formatMinMoney(voucher, activity));
            text(item, "tv_title", VoucherState.getTitle(voucher));
            text(item, "tv_valid_time", VoucherState.formatValidTime(voucher, activity));
            text(item, "tv_desc", VoucherState.getDescription(voucher));
            // The controller hands over the applied voucher's position as the total.
            item.setSelected(i == model.getTotalCount());
            // Each listener needs its own final index; tapping the first row sends
            // selectVoucher(0).
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.selectVoucher(position);
                }
            });
            items.addView(item);
        }
        return rootView;
    }

    /**
     * Casts the found view to TextView, so the voucher row layout must hold a TextView under every
     * id used above.
     */
    private void text(View item, String id, String text) {
        ((TextView) item.findViewById(ResourceUtils.getId(activity, id))).setText(text);
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(activity, "nox_select_voucher"));
        controller.getIconBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.dismissPage();
            }
        });
    }
}
