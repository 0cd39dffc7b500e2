/*
 * Shows a paged list of coupons, each with a state from CouponListState.describeStatus, under a
 * title taken from resources. Coupons can be put in the model through getModel before the view is
 * ready, and onViewReady then shows them as the first page; otherwise it asks the presenter for a
 * page. Each further page is requested by moving the model to its next page and loading again, and
 * onListLoaded appends whatever the model then holds.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.controller.CouponHistoryController;
import com.telvovex.sdk.payment.ui.model.CouponListModel;
import com.telvovex.sdk.payment.ui.model.CouponListState;
import com.telvovex.sdk.payment.ui.presenter.CouponHistoryPresenter;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 优惠券记录: the user's used and expired coupons, page by page. The model holds the page last
 * answered (or the coupons the page was opened with, as its first page).
 */
public class CouponHistoryListFragment extends PageListFragment<KSAppActiveDiscountUserEntity> {
    private CouponHistoryController controller;
    private CouponHistoryPresenter presenter;
    /**
     * Kept apart from the base list's page data: it holds only the latest answer, whose coupons
     * onViewReady or onListLoaded copy into the list.
     */
    private final CouponListState model = new CouponListState();

    public static CouponHistoryListFragment newInstance(CouponHistoryController controller) {
        CouponHistoryListFragment fragment = new CouponHistoryListFragment();
        fragment.controller = controller;
        return fragment;
    }

    public CouponListState getModel() {
        return model;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (presenter == null) {
            presenter = new CouponHistoryPresenter(this);
        }
        if (firstTime && model.getCoupons() != null) {
            getPageData().addItems(model.getCoupons());
            onLoadFinished();
        } else if (firstTime) {
            getViews().getLoadingView().setVisibility(View.VISIBLE);
            // Marks the base list as loading during the first fetch; CouponNoneFragment clears the
            // same flag in its loadMore.
            loadingMore = true;
            presenter.load();
        }
    }

    @Override
    protected void loadMore() {
        // Advancing the page first makes the presenter's load ask for the next page rather than
        // the one already shown.
        model.nextPage();
        presenter.load();
    }

    /**
     * The page asked for has been answered into the model.
     */
    public void onListLoaded() {
        // Appended rather than replaced, so earlier pages stay on screen; the list is redrawn
        // before the base load-finished handling runs.
        getPageData().addItems(model.getCoupons());
        refreshList();
        onLoadFinished();
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(context, "nox_coupon_history_title"));
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.closePage();
            }
        });
    }

    @Override
    protected void bindRow(Row row, KSAppActiveDiscountUserEntity coupon) {
        row.title.setText(CouponListModel.getTitle(coupon));
        row.desc.setText(CouponListState.describeStatus(coupon, context));
        row.value.setText(CouponListModel.getDiscountSlice(coupon) + CouponListModel.describeDiscount(coupon, context));
    }
}
