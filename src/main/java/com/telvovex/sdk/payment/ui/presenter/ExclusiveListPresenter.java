/*
 * Loads the user's exclusive balances into a list fragment with a single unpaged
 * WealthContext.queryExclusiveBalanceList request. Calling refresh runs a Task that is created on
 * first use and reused. Its reset zeroes the flags and shows the loading view. The callback sets
 * defaultFlag and routes a code of 0 to onSuccess and other codes to onFailure. Both paths end in
 * hideEmptyView, which hides the loading view again and calls the fragment's onLoadFinished.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.view.View;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.ExclusiveBalanceCallback;
import com.telvovex.sdk.payment.ui.view.ExclusiveListFragment;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppUserExclusiveEntity;

import java.lang.ref.WeakReference;

public class ExclusiveListPresenter {
    public static final String TAG = ExclusiveListPresenter.class.getName();
    /**
     * Weak so a destroyed fragment is not kept alive; the callback checks get() for null before
     * using it.
     */
    private WeakReference<ExclusiveListFragment> fragmentRef;
    private WealthContext walletContext;
    /**
     * A raw Task created by getExclusiveTask on first call and reused for every refresh.
     */
    private Task exclusiveTask;

    public ExclusiveListPresenter(ExclusiveListFragment fragment) {
        fragmentRef = new WeakReference<ExclusiveListFragment>(fragment);
        walletContext = (WealthContext) ServiceLocator.get("wealth_context");
    }

    /**
     * Runs only when isLoading reports the task's default flag. Finish sets that flag before
     * either outcome handler calls this method.
     */
    private synchronized void hideEmptyView() {
        if (isLoading()) {
            ExclusiveListFragment fragment = fragmentRef.get();
            fragment.getViews().getLoadingView().setVisibility(View.GONE);
            fragment.onLoadFinished();
        }
    }

    public void refresh() {
        getExclusiveTask().execute();
    }

    public boolean isLoading() {
        return getExclusiveTask().isDefaultFlagSet();
    }

    public Task getExclusiveTask() {
        if (null == exclusiveTask) {
            exclusiveTask = new Task() {
                @Override
                public void execute() {
                    reset();
                    // No page index or size is sent; the whole list comes back in one result and
                    // is appended through addItems.
                    walletContext.queryExclusiveBalanceList(createCallback());
                }

                public void onSuccess(Result result) {
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
                    fragmentRef.get().refreshList();
                    hideEmptyView();
                }

                public void onFailure(Result result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    hideEmptyView();
                }

                public void reset() {
                    flags = 0;
                    // Shown at the start of each run and hidden in hideEmptyView, so it stays
                    // visible until a callback arrives while the fragment still exists.
                    fragmentRef.get().getViews().getLoadingView().setVisibility(View.VISIBLE);
                }



                private ExclusiveBalanceCallback createCallback() {
                    return new ExclusiveBalanceCallback() {
                        @Override
                        public void finish(Result<KSAppUserExclusiveEntity> result) {
                            Logger.debug(TAG, "exclusiveBalanceList status:" + result.getCode());
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            // Set before dispatch so the isLoading guard in hideEmptyView passes
                            // for both success and failure.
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
        return exclusiveTask;
    }
}
