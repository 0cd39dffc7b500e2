/*
 * Lists the user's exclusive coins with the app name and a formatted coin amount, and opens a
 * coin's deal log when its row is tapped. The model also serves as the base list's page data, so
 * whatever the presenter puts in it is what the rows show. A refresh starts whenever the view
 * becomes ready while the model's need-refresh flag is set.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.telvovex.sdk.common.ui.helper.MoneyFormatter;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.controller.ExclusiveListController;
import com.telvovex.sdk.payment.ui.model.ExclusiveListModel;
import com.telvovex.sdk.payment.ui.presenter.ExclusiveListPresenter;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 专享: the user's exclusive coins, one per app; a row opens its deals.
 */
public class ExclusiveListFragment extends PageListFragment<KSAppUserExclusiveEntity> {
    private ExclusiveListController controller;
    private ExclusiveListPresenter presenter;
    private final ExclusiveListModel model = new ExclusiveListModel();

    public static ExclusiveListFragment newInstance(ExclusiveListController controller) {
        ExclusiveListFragment fragment = new ExclusiveListFragment();
        fragment.controller = controller;
        return fragment;
    }

    public ExclusiveListModel getModel() {
        return model;
    }

    @Override
    public ExclusiveListModel getPageData() {
        return model;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (presenter == null) {
            presenter = new ExclusiveListPresenter(this);
        }
        if (model.isNeedRefresh()) {
            // The flag is cleared before refreshing, so the view becoming ready again while the
            // refresh runs does not start a second one; whatever code sets the flag decides when
            // the list reloads.
            model.setNeedRefresh(false);
            presenter.refresh();
        }
    }

    @Override
    protected void onItemClicked(KSAppUserExclusiveEntity exclusive) {
        controller.openExclusiveLog(exclusive);
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(context, "nox_exclusive_title"));
        controller.getRightIcon().setVisibility(View.GONE);
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.closePage();
            }
        });
    }

    @Override
    protected void bindRow(Row row, KSAppUserExclusiveEntity exclusive) {
        row.title.setText(exclusive.getAppName());
        // A missing coin count is shown as 0 instead of failing when it is unboxed.
        row.value.setText(MoneyFormatter.format(exclusive.getExCoin() == null ? 0 : exclusive.getExCoin()));
    }
}
