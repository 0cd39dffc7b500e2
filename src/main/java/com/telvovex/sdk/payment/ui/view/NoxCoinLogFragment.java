/*
 * Lists the user's coin deals page by page through NoxCoinLogPresenter. The first ready view
 * starts a refresh and each further page comes through loadMore, and the base class keeps the list
 * because no model is held here. Each row takes its title from DealLogListModel.describeDeal and
 * its amount from the base class's signedMoney.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSDealLogEntity;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.controller.NoxCoinLogController;
import com.telvovex.sdk.payment.ui.model.DealLogListModel;
import com.telvovex.sdk.payment.ui.presenter.NoxCoinLogPresenter;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 虚拟币明细: the user's deals, each described as DealLogListModel describes it, with its coins.
 */
public class NoxCoinLogFragment extends PageListFragment<KSDealLogEntity> {
    private NoxCoinLogController controller;
    private NoxCoinLogPresenter presenter;

    public static NoxCoinLogFragment newInstance(NoxCoinLogController controller) {
        NoxCoinLogFragment fragment = new NoxCoinLogFragment();
        fragment.controller = controller;
        return fragment;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (presenter == null) {
            presenter = new NoxCoinLogPresenter(this);
        }
        // Later ready views keep the pages already loaded instead of fetching them again.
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
        // The title is given as a string resource id, which setText resolves to its text.
        controller.getTitleView().setText(ResourceUtils.getStringId(context, "nox_coin_log_title"));
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.closePage();
            }
        });
    }

    @Override
    protected void bindRow(Row row, KSDealLogEntity deal) {
        row.title.setText(DealLogListModel.describeDeal(deal, context));
        row.value.setText(signedMoney(deal.getDealCoin()));
    }
}
