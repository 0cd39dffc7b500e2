/*
 * Pages a fragment's exclusive deal log from WealthContext.queryExclusiveDeal with two tasks, both
 * created on first use: logTask for refresh and logMoreTask for load-more. Both send the page
 * index and filter id from the fragment's page data plus the nox_page_size integer resource. Both
 * callbacks set defaultFlag and then dispatch on result code 0. Only logTask feeds isLoading,
 * shows the loading view in reset, clears the selection and reaches hideEmptyView. logMoreTask
 * clears the fragment's loadingMore field once its answer arrives.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.content.res.Resources;
import android.view.View;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.ExclusiveDealCallback;
import com.telvovex.sdk.payment.ui.view.ExclusiveLogFragment;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppUserExclusiveLogEntity;

import java.lang.ref.WeakReference;

public class ExclusiveLogPresenter {
    public static final String TAG = ExclusiveLogPresenter.class.getName();
    /**
     * Weak so a destroyed fragment is not kept alive; both callbacks drop results once get()
     * returns null.
     */
    private WeakReference<ExclusiveLogFragment> fragmentRef;
    private WealthContext walletContext;
    /**
     * Built by their getters on first use and reused. logTask is a raw Task, while logMoreTask is
     * typed to KSAppUserExclusiveLogEntity.
     */
    private Task logTask, logMoreTask;

    public ExclusiveLogPresenter(ExclusiveLogFragment fragment) {
        fragmentRef = new WeakReference<ExclusiveLogFragment>(fragment);
        walletContext = (WealthContext) ServiceLocator.get("wealth_context");
    }

    /**
     * Checks the refresh task's default flag; only logTask's handlers call this method.
     */
    private synchronized void hideEmptyView() {
        if (isLoading()) {
            ExclusiveLogFragment fragment = fragmentRef.get();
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
     * Reflects logTask alone, so load-more runs do not change it.
     */
    public boolean isLoading() {
        return getLogTask().isDefaultFlagSet();
    }

    public Task getLogTask() {
        if (null == logTask) {
            logTask = new Task() {
                @Override
                public void execute() {
                    ExclusiveLogFragment fragment = fragmentRef.get();
                    Resources res = fragment.getViews().getContext().getResources();
                    // Flags are zeroed and the loading view shown before the request, so the
                    // outcome bits describe only this run.
                    reset();
                    // With page index 2 and nox_page_size 20, this calls queryExclusiveDeal(2, 20,
                    // filterId, callback), with the filter id read from the page data at this
                    // moment.
                    walletContext.queryExclusiveDeal(fragment.getPageData().getPageIndex(),
                            res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            fragment.getPageData().getFilterId(),
                            createCallback());
                }

                public void onSuccess(Result result) {
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
                    // Refresh clears the selection after appending; load-more keeps it.
                    fragmentRef.get().getPageData().getSelection().clear();
                    fragmentRef.get().refreshList();
                    hideEmptyView();
                }

                public void onFailure(Result result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    hideEmptyView();
                }

                public void reset() {
                    flags = 0;
                    fragmentRef.get().getViews().getLoadingView().setVisibility(View.VISIBLE);
                }



                private ExclusiveDealCallback createCallback() {
                    return new ExclusiveDealCallback() {
                        @Override
                        public void finish(Result<KSAppUserExclusiveLogEntity> result) {
                            Logger.debug(TAG, "exclusiveDealLog status:" + result.getCode());
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            // Added before dispatch so hideEmptyView's isLoading check passes on
                            // both outcomes.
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

    public Task getLogMoreTask() {
        if (null == logMoreTask) {
            logMoreTask = new Task<KSAppUserExclusiveLogEntity>() {
                @Override
                public void execute() {
                    ExclusiveLogFragment fragment = fragmentRef.get();
                    Resources res = fragment.getViews().getContext().getResources();
                    reset();
                    // Sends the same arguments as logTask. Which page comes back depends only on
                    // the index the page data holds when loadMore runs.
                    walletContext.queryExclusiveDeal(fragment.getPageData().getPageIndex(),
                            res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            fragment.getPageData().getFilterId(),
                            createCallback());
                }

                public void onSuccess(Result<KSAppUserExclusiveLogEntity> result) {
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
                    fragmentRef.get().refreshList();
                }

                public void onFailure(Result<KSAppUserExclusiveLogEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                }

                // Empty, so starting a load-more changes neither the flags nor the loading view.
                public void reset() {
                }



                private ExclusiveDealCallback createCallback() {
                    return new ExclusiveDealCallback() {
                        @Override
                        public void finish(Result<KSAppUserExclusiveLogEntity> result) {
                            Logger.debug(TAG, "exclusiveDealLog status:" + result.getCode());
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            // Sets the flag on logMoreTask's own flags, which isLoading does not
                            // read.
                            flags |= defaultFlag;
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                            // Cleared after either outcome so the fragment can request another
                            // page; it is skipped only by the early return for a missing fragment.
                            fragmentRef.get().loadingMore = false;
                        }
                    };
                }
            };
        }
        return logMoreTask;
    }
}
