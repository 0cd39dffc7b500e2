package com.telvovex.sdk.payment.ui.view;

import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.model.CouponListModel;
import com.telvovex.sdk.payment.ui.model.CouponListState;
import com.telvovex.sdk.payment.ui.presenter.CouponNonePresenter;

/**
 * Shown in the coupon list when the user has no usable coupon: says so, and lists the first page
 * of the used and expired ones; "more" opens the whole history.
 */
public class CouponNoneFragment extends PageListFragment<KSAppActiveDiscountUserEntity> {
    private CouponNonePresenter presenter;

    @Override
    protected String getLayoutName() {
        return "nox_fragment_coupon_none";
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (presenter == null) {
            presenter = new CouponNonePresenter(this);
        }
        if (firstTime) {
            presenter.loadHistory();
        }
    }

    @Override
    protected void loadMore() {
        loadingMore = false;
        ((CouponListFragment) getParentFragment()).openHistory(getPageData().getItems());
    }

    /**
     * The coupon list around it keeps the title bar.
     */
    @Override
    protected void bindHeader() {
    }

    @Override
    protected void bindRow(Row row, KSAppActiveDiscountUserEntity coupon) {
        row.title.setText(CouponListModel.getTitle(coupon));
        row.desc.setText(CouponListState.describeStatus(coupon, context));
        row.value.setText(CouponListModel.getDiscountSlice(coupon) + CouponListModel.describeDiscount(coupon, context));
    }
}
