/*
 * Lists the deals of one exclusive coin page by page through ExclusiveLogPresenter, with the model
 * as the base list's page data. The title is the app name of the model's filter, so the filter
 * must be set through getModel before the header is bound, or getAppName is called on null. Each
 * row shows the deal's description and its coins formatted by signedMoney.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSAppUserExclusiveLogEntity;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.controller.ExclusiveLogController;
import com.telvovex.sdk.payment.ui.model.ExclusiveLogModel;
import com.telvovex.sdk.payment.ui.presenter.ExclusiveLogPresenter;

/**
 * 专享明细: the deals on one exclusive coin, page by page, under the app's name.
 */
public class ExclusiveLogFragment extends PageListFragment<KSAppUserExclusiveLogEntity> {
    private ExclusiveLogController controller;
    private ExclusiveLogPresenter presenter;
    private final ExclusiveLogModel model = new ExclusiveLogModel();

    public static ExclusiveLogFragment newInstance(ExclusiveLogController controller) {
        ExclusiveLogFragment fragment = new ExclusiveLogFragment();
        fragment.controller = controller;
        return fragment;
    }

    public ExclusiveLogModel getModel() {
        return model;
    }

    @Override
    public ExclusiveLogModel getPageData() {
        return model;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (presenter == null) {
            presenter = new ExclusiveLogPresenter(this);
        }
        // Refreshes only when the view is first ready; coming back to the page keeps what was
        // already loaded.
        if (firstTime) {
            presenter.refresh();
        }
    }

    @Override
    protected void loadMore() {
        presenter.loadMore();
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(model.getFilterId().getAppName());
        controller.getRightIcon().setVisibility(View.GONE);
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes through closeLog, not through closePage as the other list
                // pages here do.
                controller.closeLog();
            }
        });
    }

    @Override
    protected void bindRow(Row row, KSAppUserExclusiveLogEntity deal) {
        row.title.setText(deal.getDealDesc());
        row.value.setText(signedMoney(deal.getDealCoin()));
    }
}
