/*
 * Shows a fragment's coin deal log by pairing a remote call with page reads through one shared
 * DealQuery. On either outcome, logTask calls WealthContext.listDeals and then copies the
 * fragment's page index into the query. It reads that page with queryDealList and appends its
 * results, adding an error dialog on failure. logMoreTask skips the remote call, reads the page
 * through queryDealList directly, and clears loadingMore inside execute. Both tasks write the same
 * query, whose page size is fixed at construction.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.content.res.Resources;
import android.view.View;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.FlagState;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.DealListCallback;
import com.telvovex.sdk.payment.model.DealQuery;
import com.telvovex.sdk.payment.ui.view.NoxCoinLogFragment;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSDealLogEntity;

import java.lang.ref.WeakReference;

public class NoxCoinLogPresenter {
    public static final String TAG = NoxCoinLogPresenter.class.getName();
    private WeakReference<NoxCoinLogFragment> fragmentRef;
    /**
     * Shared by both tasks; after construction only its page index changes, copied from the
     * fragment's page data before each read.
     */
    private DealQuery query;
    private WealthContext walletContext;
    private Task logTask;
    private FlagState logMoreTask;

    public NoxCoinLogPresenter(NoxCoinLogFragment fragment) {
        fragmentRef = new WeakReference<NoxCoinLogFragment>(fragment);
        // The constructor reads the fragment's views, so they must exist when the presenter is
        // built.
        Resources res = fragment.getViews().getContext().getResources();

        walletContext = (WealthContext) ServiceLocator.get("wealth_context");
        query = new DealQuery();
        // Starts at page 1. With nox_page_size 20 the query holds page 1, size 20 until a task
        // copies the fragment's index in.
        query.setPageIndex(1);
        query.setPageSize(res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")));
    }

    private synchronized void hideEmptyView() {
        if (isLoading()) {
            NoxCoinLogFragment fragment = fragmentRef.get();
            fragment.getViews().getLoadingView().setVisibility(View.GONE);
            fragment.onLoadFinished();
        }
    }

    public void refresh() {
        getLogTask().execute();
    }

    public void loadMore() {
        getLogMoreTask().execute();
    }
    
    /**
     * Reads logTask alone; logMoreTask is a FlagState and has no effect on the answer.
     */
    public boolean isLoading() {
        return getLogTask().isDefaultFlagSet();
    }

    public Task getLogTask() {
        if (null == logTask) {
            logTask = new Task() {
                @Override
                public void execute() {
                    // reset here only shows the loading view and leaves flags as they are.
                    reset();
                    walletContext.listDeals(createCallback());
                }

                public void onSuccess(Result result) {
                    flags |= maskFlag;
                    query.setPageIndex(fragmentRef.get().getPageData().getPageIndex());
                    // queryDealList returns a DealQuery whose getResults holds the page, and it is
                    // used at once, with no callback.
                    DealQuery dq = walletContext.queryDealList(query);
                    fragmentRef.get().getPageData().addItems(dq.getResults());
                    fragmentRef.get().getPageData().getSelection().clear();
                    fragmentRef.get().refreshList();
                    hideEmptyView();
                }

                public void onFailure(Result result) {
                    // Failure still reads and shows the page from queryDealList before the error
                    // dialog, so the list is filled even when listDeals returns a non-zero code.
                    query.setPageIndex(fragmentRef.get().getPageData().getPageIndex());
                    DealQuery dq = walletContext.queryDealList(query);
                    fragmentRef.get().getPageData().addItems(dq.getResults());
                    fragmentRef.get().getPageData().getSelection().clear();
                    fragmentRef.get().refreshList();
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    hideEmptyView();
                }

                public void reset() {
                    fragmentRef.get().getViews().getLoadingView().setVisibility(View.VISIBLE);
                }



                private DealListCallback createCallback() {
                    return new DealListCallback() {
                        @Override
                        public void finish(Result<KSDealLogEntity> result) {
                            Logger.debug(TAG, "dealList status:" + result.getCode());
                            // If user has destroy this fragment, then ignore
                            // any callbacks.
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            flags |= defaultFlag;
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };
                }
            };
        }
        return logTask;
    }

    public FlagState getLogMoreTask() {
        if (null == logMoreTask) {
            // A FlagState with no callback and no loading view; all its work finishes inside
            // execute.
            logMoreTask = new FlagState() {
                @Override
                public void execute() {
                    Logger.debug(TAG, "run task QueryLogMore");
                    NoxCoinLogFragment fragment = fragmentRef.get();
                    // Overwrites the shared query's page index, which logTask also writes before
                    // its own read.
                    query.setPageIndex(fragment.getPageData().getPageIndex());
                    DealQuery dq = walletContext.queryDealList(query);
                    fragment.getPageData().addItems(dq.getResults());
                    fragment.refreshList();
                    // Cleared right after the append because no later answer is awaited.
                    fragmentRef.get().loadingMore = false;
                }
            };
        }
        return logMoreTask;
    }
}
