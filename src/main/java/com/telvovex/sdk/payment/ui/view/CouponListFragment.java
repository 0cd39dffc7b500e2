/*
 * Lists the user's usable coupons in pages fetched through CouponListPresenter, and binds the
 * shared TabToolbar with this page as the right tab. After each load, an empty list is swapped for
 * CouponNoneFragment inside the fl_list container. openHistory hides the tabs and the right icon
 * and opens the coupon history. It is called with null from the right icon, or with the coupons
 * CouponNoneFragment already holds. bindHeader shows the tabs and the right icon again when this
 * page's header is bound.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.controller.CouponHistoryController;
import com.telvovex.sdk.payment.ui.controller.CouponListController;
import com.telvovex.sdk.payment.ui.model.CouponListModel;
import com.telvovex.sdk.payment.ui.presenter.CouponListPresenter;
import com.telvovex.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 优惠券: the user's usable discount coupons, page by page, under the title bar's two tabs
 * (vouchers | coupons). Without any, the page shows CouponNoneFragment (the used and expired
 * ones) instead. The right icon opens the coupon history.
 */
public class CouponListFragment extends PageListFragment<KSAppActiveDiscountUserEntity> implements TabToolbar.TabListener {
    private CouponListController controller;
    private CouponListPresenter presenter;

    public static CouponListFragment newInstance(CouponListController controller) {
        CouponListFragment fragment = new CouponListFragment();
        fragment.controller = controller;
        return fragment;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (presenter == null) {
            presenter = new CouponListPresenter(this);
        }
        // The loading view shows and a refresh starts only the first time the view is ready; later
        // calls keep the pages already loaded.
        if (firstTime) {
            getViews().getLoadingView().setVisibility(View.VISIBLE);
            presenter.refresh();
        }
    }

    @Override
    protected void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void onLoadFinished() {
        // Runs before the empty check, so the check sees the list as the base class leaves it
        // after the load.
        super.onLoadFinished();
        // commitAllowingStateLoss lets the swap go through even after the fragment's state has
        // been saved, though the change is then not part of that saved state.
        if (getPageData().getItems().isEmpty()) {
            // Over the empty list.
            getChildFragmentManager().beginTransaction()
                    .replace(ResourceUtils.getId(context, "fl_list"), new CouponNoneFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Opens the coupon history over this page, starting with the given coupons when there are
     * any. The tabs go while it is up.
     */
    public void openHistory(List<KSAppActiveDiscountUserEntity> coupons) {
        TabToolbar.getInstance(activity).hide();
        controller.getRightIcon().setVisibility(View.GONE);
        // With a null list the history page fetches its own first page, because its onViewReady
        // falls back to a load when the model holds no coupons.
        CouponHistoryController.create(activity).showHistory(coupons);
    }

    @Override
    protected void bindHeader() {
        final TabToolbar toolbar = TabToolbar.getInstance(activity);
        toolbar.show();
        toolbar.setTabTexts(getString(ResourceUtils.getStringId(context, "nox_voucher_title")),
                getString(ResourceUtils.getStringId(context, "nox_coupon_title")));
        toolbar.setTabListener(this);
        // This page is the coupons tab; onRightTabSelected does nothing, so reselecting it leaves
        // the list as it is.
        toolbar.selectRightTab();
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.popUserCenter(toolbar);
            }
        });
        // Shown again here because openHistory hides it while the history is up.
        controller.getRightIcon().setVisibility(View.VISIBLE);
        controller.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory(null);
            }
        });
    }

    @Override
    public void onLeftTabSelected() {
        // Choosing the vouchers tab leaves this page for the user center.
        controller.returnToUserCenter();
    }

    @Override
    public void onRightTabSelected() {
    }

    @Override
    protected void bindRow(Row row, KSAppActiveDiscountUserEntity coupon) {
        row.title.setText(CouponListModel.getTitle(coupon));
        row.desc.setText(CouponListModel.describeValidity(coupon, context) + " " + CouponListModel.getDescription(coupon));
        row.value.setText(CouponListModel.getDiscountSlice(coupon) + CouponListModel.describeDiscount(coupon, context));
    }
}
