/*
 * Fills the coupon history fragment from WealthContext.queryDiscountHistory through one Task that
 * is created on first use. Each execute zeroes the task's flags and asks for page 1, with the page
 * size taken from the nox_page_size integer resource. The callback sets defaultFlag, then sends a
 * code of 0 to onSuccess and other codes to onFailure. Both paths end in hideEmptyView.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.content.res.Resources;
import android.view.View;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.ConsumeCallback;
import com.telvovex.sdk.payment.ui.view.CouponNoneFragment;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;

import java.lang.ref.WeakReference;

/**
 * Loads the discount coupon history into the fragment and hides the loading view once an answer
 * arrives.
 */
public class CouponNonePresenter {
    public static final String TAG = CouponNonePresenter.class.getName();
    /**
     * Weak so a destroyed fragment is not kept alive; finish checks get() for null and drops late
     * results.
     */
    private WeakReference<CouponNoneFragment> fragmentRef;
    private WealthContext walletContext;
    /**
     * Built lazily by getHistoryTask and reused, so loadHistory always runs the same object.
     */
    private Task historyTask;

    public CouponNonePresenter(CouponNoneFragment fragment) {
        fragmentRef = new WeakReference<CouponNoneFragment>(fragment);
        walletContext = (WealthContext) ServiceLocator.get("wealth_context");
    }

    /**
     * Guarded by isLoading, which asks the history task's isDefaultFlagSet. Finish adds
     * defaultFlag before dispatching, so both onSuccess and onFailure get past this check.
     */
    private synchronized void hideEmptyView() {
        if (isLoading()) {
            CouponNoneFragment fragment = fragmentRef.get();
            fragment.getViews().getLoadingView().setVisibility(View.GONE);
            fragment.onLoadFinished();
        }
    }

    public boolean isLoading() {
        return getHistoryTask().isDefaultFlagSet();
    }

    public void loadHistory() {
        getHistoryTask().execute();
    }

    public Task getHistoryTask() {
        if (null == historyTask) {
            historyTask = new Task<KSAppActiveDiscountUserEntity>() {
                @Override
                public void execute() {
                    // Flags are zeroed before the fragment is read or the request is sent.
                    reset();
                    CouponNoneFragment fragment = fragmentRef.get();
                    Resources res = fragment.getViews().getContext().getResources();
                    // The page index is fixed at 1. With nox_page_size 20 every call is
                    // queryDiscountHistory(1, 20, callback), so repeated loads request the same
                    // first page.
                    walletContext.queryDiscountHistory(1,
                            res.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            createCallback());
                }

                public void onSuccess(Result<KSAppActiveDiscountUserEntity> result) {
                    // maskFlag marks a successful answer; onFailure never sets it.
                    flags |= maskFlag;
                    fragmentRef.get().getPageData().addItems(result.getList());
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
                            Logger.debug(TAG, "getHistoryDiscountList status:" + result.getCode());
                            // A cleared reference means the fragment is gone. The result is
                            // dropped and no flag is set.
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
        return historyTask;
    }
}
