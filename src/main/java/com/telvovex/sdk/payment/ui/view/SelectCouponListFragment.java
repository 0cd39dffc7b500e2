/*
 * Builds one row per coupon in CouponListModel, which the controller fills through getModel before
 * the view is made; each row shows the coupon's slice, discount text, title, validity and
 * description from the model's static helpers. Tapping a row passes its index to
 * controller.selectCoupon, and the back icon calls dismissPage. An empty list leaves the container
 * with no rows.
 */
package com.telvovex.sdk.payment.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.payment.ui.controller.SelectCouponController;
import com.telvovex.sdk.payment.ui.model.CouponListModel;
import com.telvovex.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * The checkout's discount picker: the discounts usable for the order, the applied one marked; a
 * pick goes back to the checkout with it.
 */
public class SelectCouponListFragment extends CommonFragment {
    private SelectCouponController controller;
    private final CouponListModel model = new CouponListModel();

    public static SelectCouponListFragment newInstance(SelectCouponController controller) {
        SelectCouponListFragment fragment = new SelectCouponListFragment();
        fragment.controller = controller;
        return fragment;
    }

    public CouponListModel getModel() {
        return model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_fragment_select_list"), container, false);
        LinearLayout items = (LinearLayout) rootView.findViewById(ResourceUtils.getId(activity, "ll_items"));
        List<KSAppActiveDiscountUserEntity> coupons = model.getCoupons();
        // Rows follow list order, so a row's index is the coupon's position in getCoupons, the
        // same position the selected check and selectCoupon use.
        for (int i = 0; i < coupons.size(); i++) {
            KSAppActiveDiscountUserEntity coupon = coupons.get(i);
            // Inflated against the container for its layout params but not attached, since addView
            // below adds the row once filled.
            View item = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_item_coupon"), items, false);
            text(item, "tv_slice", CouponListModel.getDiscountSlice(coupon));
            text(item, "tv_slice_decimal", CouponListModel.describeDiscount(coupon, activity));
            text(item, "tv_title", CouponListModel.getTitle(coupon));
            text(item, "tv_valid_time", CouponListModel.describeValidity(coupon, activity));
            text(item, "tv_desc", CouponListModel.getDescription(coupon));
            // The controller hands over the applied discount's position as the total.
            item.setSelected(i == model.getTotal());
            // A final copy of i, so each listener keeps its own row index: tapping the third row
            // sends selectCoupon(2).
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.selectCoupon(position);
                }
            });
            items.addView(item);
        }
        return rootView;
    }

    /**
     * The looked-up view is cast to TextView, so each id must name a TextView in the coupon row
     * layout.
     */
    private void text(View item, String id, String text) {
        ((TextView) item.findViewById(ResourceUtils.getId(activity, id))).setText(text);
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(activity, "nox_select_discount"));
        controller.getIconBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.dismissPage();
            }
        });
    }
}
