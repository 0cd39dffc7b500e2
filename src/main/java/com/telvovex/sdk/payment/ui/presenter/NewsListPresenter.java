/*
 * Drives a message list fragment through three objects, each created on first use. newsTask and
 * newsMoreTask page through WealthContext.queryMsgList. readTask sends the page data's unread ids
 * to markMsgsRead and then calls syncMsgUcList. The two paging tasks share one flow: execute
 * zeroes flags, and the callback sets defaultFlag, then routes a result code of 0 to onSuccess and
 * anything else to onFailure. Only newsTask shows the loading view, clears the selection and calls
 * hideEmptyView. newsMoreTask clears the fragment's loadingMore field instead.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.content.res.Resources;
import android.view.View;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.FlagState;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.PaymentRecordCallback;
import com.telvovex.sdk.payment.ui.view.NewsListFragment;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppMsgEntity;

import java.lang.ref.WeakReference;

/**
 * Message list with first-page and load-more tasks, both backed by queryMsgList. A third
 * task marks the unread messages as read.
 */
public class NewsListPresenter {
    public static final String TAG = NewsListPresenter.class.getName();
    /**
     * Weak so a destroyed fragment is not kept alive; the paging callbacks check get() for null,
     * the read callback never touches the fragment.
     */
    private WeakReference<NewsListFragment> fragmentRef;
    private WealthContext walletContext;
    /**
     * Reused after first creation, so each task keeps its own flags between runs until reset
     * zeroes them.
     */
    private Task newsTask, newsMoreTask;
    /**
     * A FlagState rather than a Task; only its execute is overridden.
     */
    private FlagState readTask;

    public NewsListPresenter(NewsListFragment fragment) {
        fragmentRef = new WeakReference<NewsListFragment>(fragment);
        walletContext = (WealthContext) ServiceLocator.get("wealth_context");
    }

    /**
     * Hides the loading view only while newsTask's default flag is set, which its finish adds
     * before dispatch.
     */
    private synchronized void hideEmptyView() {
        if (isLoading()) {
            NewsListFragment fragment = fragmentRef.get();
            fragment.getViews().getLoadingView().setVisibility(View.GONE);
            fragment.onLoadFinished();
        }
    }

    /**
     * Depends on newsTask alone, so a load-more answer never makes hideEmptyView act.
     */
    public boolean isLoading() {
        return getNewsTask().isDefaultFlagSet();
    }

    public void refresh() {
        getNewsTask().execute();
    }

    public void loadMore() {
        getNewsMoreTask().execute();
    }

    public Task getNewsTask() {
        if (null == newsTask) {
            newsTask = new Task() {

                @Override
                public void execute() {
                    // Here reset runs before the fragment is read, so the loading view becomes
                    // visible before the request is built.
                    reset();
                    NewsListFragment fragment = fragmentRef.get();
                    Resources res = fragment.getViews().getContext().getResources();
                    // With page index 1 and nox_page_size 20, this calls queryMsgList(1, 20,
                    // callback); both tasks read the index from the same page data.
                    walletContext.queryMsgList(fragment.getPageData().getPageIndex(),
                            res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            createCallback());
                }

                public void onSuccess(Result result) {
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
                    // Selection is cleared only on a first-page load; newsMoreTask's onSuccess
                    // leaves it alone.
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
                    // Made visible on every refresh and hidden again in hideEmptyView once a
                    // callback arrives.
                    fragmentRef.get().getViews().getLoadingView().setVisibility(View.VISIBLE);
                }



                private PaymentRecordCallback createCallback() {
                    return new PaymentRecordCallback() {
                        @Override
                        public void finish(Result<KSAppMsgEntity> result) {
                            Logger.debug(TAG, "appMsgList status:" + result.getCode());
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            // Added before dispatch so hideEmptyView's isLoading check passes for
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
        return newsTask;
    }

    public Task getNewsMoreTask() {
        if (null == newsMoreTask) {
            newsMoreTask = new Task() {
                @Override
                public void execute() {
                    NewsListFragment fragment = fragmentRef.get();
                    Resources res = fragment.getViews().getContext().getResources();
                    // reset only zeroes flags here; the loading view is not touched for load-more.
                    reset();
                    walletContext.queryMsgList(fragment.getPageData().getPageIndex(),
                            res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            createCallback());
                }

                public void onSuccess(Result result) {
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
                    // Appends and redraws without calling hideEmptyView.
                    fragmentRef.get().refreshList();
                }

                public void onFailure(Result result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                }

                public void reset() {
                    flags = 0;
                }



                private PaymentRecordCallback createCallback() {
                    return new PaymentRecordCallback() {
                        @Override
                        public void finish(Result<KSAppMsgEntity> result) {
                            Logger.debug(TAG, "appMsgList status:" + result.getCode());
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            flags |= defaultFlag;
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                            // Cleared after either outcome, letting the fragment ask for the next
                            // page; skipped only by the early return when the fragment is gone.
                            fragmentRef.get().loadingMore = false;
                        }
                    };
                }
            };
        }
        return newsMoreTask;
    }

    /**
     * Reports no result to the fragment; neither markMsgsRead's nor the sync's status reaches the
     * list.
     */
    public void markAllRead() {
        getReadTask().execute();
    }

    public FlagState getReadTask() {
        if (null == readTask) {
            readTask = new FlagState() {
                @Override
                public void execute() {
                    Logger.debug(TAG, "readAppMsg");
                    // The unread ids are read from the page data when execute runs.
                    walletContext.markMsgsRead(fragmentRef.get().getPageData().getUnreadIds(), new PaymentRecordCallback() {
                        @Override
                        public void finish(Result<KSAppMsgEntity> result) {
                            // Runs whatever status markMsgsRead returns, so the sync is attempted
                            // even when marking as read fails.
                            Logger.debug(TAG, "syncAppMsgUcList");
                            // The sync's outcome is not observed here.
                            walletContext.syncMsgUcList(null);
                        }
                    });
                }
            };
        }
        return readTask;
    }
}
