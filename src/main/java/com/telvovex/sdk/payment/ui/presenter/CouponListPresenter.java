/*
 * Fills a coupon list fragment from WealthContext.queryDiscounts through two Task objects that are
 * built on first use and then reused. Each execute clears the task's flags. It then sends a
 * callback whose finish first sets defaultFlag and then routes a result code of 0 to onSuccess and
 * any other code to onFailure. The refresh task clears the selection and ends in hideEmptyView.
 * The load-more task only appends rows and clears the fragment's loadingMore field. Callbacks that
 * arrive after the fragment is gone are dropped.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.content.res.Resources;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.ConsumeCallback;
import com.telvovex.sdk.payment.ui.view.CouponListFragment;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;

import java.lang.ref.WeakReference;

/**
 * Drives the coupon list with two tasks: a first-page refresh and a load-more. Both query the
 * discount coupons using the page index held by the fragment's page data and the page size from the
 * nox_page_size integer resource.
 */
public class CouponListPresenter {
    public static final String TAG = CouponListPresenter.class.getName();
    /**
     * Held weakly so the presenter does not keep a destroyed fragment reachable; each callback's
     * finish tests get() for null before touching it.
     */
    private WeakReference<CouponListFragment> fragmentRef;
    /**
     * Resolved once from ServiceLocator under the key wealth_context and shared by both tasks.
     */
    private WealthContext walletContext;
    /**
     * Each is created by its getter on first call and reused afterwards, so flags set by one run
     * stay on the same object until its next execute calls reset.
     */
    private Task refreshTask, loadMoreTask;

    public CouponListPresenter(CouponListFragment fragment) {
        fragmentRef = new WeakReference<CouponListFragment>(fragment);
        walletContext = (WealthContext) ServiceLocator.get("wealth_context");
    }

    /**
     * Acts only when the refresh task's default flag is set, which its finish does before calling
     * onSuccess or onFailure. Load-more callbacks never call this method. Synchronized on the
     * presenter.
     */
    private synchronized void hideEmptyView() {
        if (isRefreshing()) {
            fragmentRef.get().onLoadFinished();
        }
    }

    public void refresh() {
        getRefreshTask().execute();
    }

    public void loadMore() {
        getLoadMoreTask().execute();
    }

    /**
     * Asks the refresh task alone, so a load-more run has no effect on the answer.
     */
    public boolean isRefreshing() {
        return getRefreshTask().isDefaultFlagSet();
    }

    public Task getRefreshTask() {
        if (null == refreshTask) {
            refreshTask = new Task<KSAppActiveDiscountUserEntity>() {
                @Override
                public void execute() {
                    CouponListFragment fragment = fragmentRef.get();
                    Resources res = fragment.getViews().getContext().getResources();
                    // Zeroes flags from any earlier run before the request goes out, so the bits
                    // that finish and onSuccess set come only from this run.
                    reset();
                    // With a page index of 3 in the page data and nox_page_size of 20, this calls
                    // queryDiscounts(3, 20, callback). This presenter never changes the index; it
                    // is read as the page data holds it at this moment.
                    walletContext.queryDiscounts(fragment.getPageData().getPageIndex(),
                            res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            createCallback());
                }

                public void onSuccess(Result<KSAppActiveDiscountUserEntity> result) {
                    // maskFlag is added only on success; onFailure leaves it unset.
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
                    // Refresh clears the selection after adding the new items; the load-more task
                    // leaves the selection as it is.
                    fragmentRef.get().getPageData().getSelection().clear();
                    fragmentRef.get().refreshList();
                    hideEmptyView();
                }

                public void onFailure(Result<KSAppActiveDiscountUserEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    hideEmptyView();
                }

                public void reset() {
                    flags = 0;
                }



                private ConsumeCallback createCallback() {
                    return new ConsumeCallback() {
                        @Override
                        public void finish(Result<KSAppActiveDiscountUserEntity> result) {
                            Logger.debug(TAG, "getShowDiscountList status:" + result.getCode());
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            // Set before dispatch so that hideEmptyView, reached from onSuccess
                            // and onFailure, passes its isRefreshing check.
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
        return refreshTask;
    }

    public Task getLoadMoreTask() {
        if (null == loadMoreTask) {
            loadMoreTask = new Task<KSAppActiveDiscountUserEntity>() {
                @Override
                public void execute() {
                    CouponListFragment fragment = fragmentRef.get();
                    Resources res = fragment.getViews().getContext().getResources();
                    // Zeroes flags only; the loading view is not touched by load-more.
                    reset();
                    walletContext.queryDiscounts(fragment.getPageData().getPageIndex(),
                            res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            createCallback());
                }

                // Appends the page and redraws without clearing the selection or calling
                // hideEmptyView.
                public void onSuccess(Result<KSAppActiveDiscountUserEntity> result) {
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
                    fragmentRef.get().refreshList();
                }

                public void onFailure(Result<KSAppActiveDiscountUserEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                }

                public void reset() {
                    flags = 0;
                }



                private ConsumeCallback createCallback() {
                    return new ConsumeCallback() {
                        @Override
                        public void finish(Result<KSAppActiveDiscountUserEntity> result) {
                            Logger.debug(TAG, "getShowDiscountList status:" + result.getCode());
                            if (null == fragmentRef.get()) {
                                return;
                            }
                            flags |= defaultFlag;
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                            // Cleared after either outcome so the fragment can ask for another
                            // page; when the fragment is gone the early return above skips this.
                            fragmentRef.get().loadingMore = false;
                        }
                    };
                }
            };
        }
        return loadMoreTask;
    }
}
