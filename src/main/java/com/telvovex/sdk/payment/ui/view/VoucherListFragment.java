/*
 * Pages through the user's vouchers: the first time the view is ready it shows the loading view
 * and asks the wealth context for a page, and each loadMore moves the model's page on before
 * asking again. A good answer is appended to the page data and the list redrawn, a bad one shown
 * as an error; either way loadingMore is cleared and onLoadFinished called. bindHeader puts up the
 * two-tab toolbar, and bindRow shows title, min money with validity, and price.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.ConsumeProfileCallback;
import com.telvovex.sdk.payment.ui.controller.VoucherController;
import com.telvovex.sdk.payment.ui.model.VoucherState;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 抵用券: the user's vouchers, page by page, under the title bar's two tabs (vouchers | coupons);
 * the coupon tab opens the coupon list over this page.
 */
public class VoucherListFragment extends PageListFragment<KSAppActiveVoucherUserEntity> implements TabToolbar.TabListener {
    private VoucherController controller;
    private final VoucherState model = new VoucherState();
    /**
     * Per fragment, so a second instance of this page makes its own toolbar on its first
     * bindHeader.
     */
    private boolean toolbarMade;

    public static VoucherListFragment newInstance(VoucherController controller) {
        VoucherListFragment fragment = new VoucherListFragment();
        fragment.controller = controller;
        return fragment;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (firstTime) {
            getViews().getLoadingView().setVisibility(View.VISIBLE);
            load();
        }
    }

    @Override
    protected void loadMore() {
        // The model's page is the only paging state and load reads it, so nextPage must come
        // first.
        model.nextPage();
        load();
    }

    private void load() {
        WealthContext wealthContext = (WealthContext) ServiceLocator.get("wealth_context");
        wealthContext.queryVouchers(model.getPage(), getPageData().getPageSize(), new ConsumeProfileCallback() {
            @Override
            public void finish(Result<KSAppActiveVoucherUserEntity> result) {
                // No view means the page was torn down while the request ran; the answer is
                // dropped and the loading flags stay as they were.
                if (getView() == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    model.setVouchers(result.getList());
                    getPageData().addItems(result.getList());
                    refreshList();
                } else {
                    getDialogHelper().showError(result.getMessage());
                }
                // Reset on success and on error alike, so another loadMore can start.
                loadingMore = false;
                onLoadFinished();
            }
        });
    }

    @Override
    protected void bindHeader() {
        // The page that first puts the tabs up makes the toolbar for this activity.
        final TabToolbar toolbar = toolbarMade ? TabToolbar.getInstance(activity) : TabToolbar.newInstance(activity);
        toolbarMade = true;
        toolbar.show();
        toolbar.setTabTexts(getString(ResourceUtils.getStringId(context, "nox_voucher_title")),
                getString(ResourceUtils.getStringId(context, "nox_coupon_title")));
        toolbar.setTabListener(this);
        // Marks this page's tab; onLeftTabSelected does nothing, since the left tab is this page.
        toolbar.selectLeftTab();
        controller.getRightIcon().setVisibility(View.GONE);
        controller.getIconBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onVoucherChosen(toolbar);
            }
        });
    }

    @Override
    public void onLeftTabSelected() {
    }

    @Override
    public void onRightTabSelected() {
        controller.onConfirm();
    }

    @Override
    protected void bindRow(Row row, KSAppActiveVoucherUserEntity voucher) {
        row.title.setText(VoucherState.getTitle(voucher));
        // Min money text and validity share one line, joined by a space.
        row.desc.setText(VoucherState.formatMinMoney(voucher, context) + " " + VoucherState.formatValidTime(voucher, context));
        row.value.setText(VoucherState.formatPrice(voucher));
    }
}
