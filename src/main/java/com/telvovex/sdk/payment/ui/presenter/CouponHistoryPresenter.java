/*
 * Loads one page of discount-coupon history into a list fragment through a single, lazily built
 * task. load() runs the task, which asks for the model's current page, with the page size read
 * from the nox_page_size integer resource. The callback either stores the list and tells the
 * fragment, or shows an error. Either way it clears the fragment's loadingMore flag, as long as
 * the fragment still exists.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.content.res.Resources;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.ConsumeCallback;
import com.telvovex.sdk.payment.ui.view.CouponHistoryListFragment;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;

import java.lang.ref.WeakReference;

/**
 * 优惠券历史 Presenter
 */
public class CouponHistoryPresenter {
    public static final String TAG = CouponHistoryPresenter.class.getName();

    /**
     * Fragment 弱引用
     */
    private WeakReference<CouponHistoryListFragment> fragmentRef;

    /**
     * wealth context
     */
    private WealthContext wealthContext;

    private Task historyTask;

    /**
     * Keeps the fragment weakly and looks up the wealth context by key, casting it.
     */
    public CouponHistoryPresenter(CouponHistoryListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
        this.wealthContext = (WealthContext) ServiceLocator.get("wealth_context");
    }

    /**
     * Asks for whatever page the model currently holds, so the fragment moves the model to the
     * next page before calling this again.
     */
    public void load() {
        getHistoryTask().execute();
    }

    public Task getHistoryTask() {
        if (historyTask == null) {
            historyTask = new Task<KSAppActiveDiscountUserEntity>() {

                private ConsumeCallback createCallback() {
                    return new ConsumeCallback() {
                        @Override
                        public void finish(Result<KSAppActiveDiscountUserEntity> result) {
                            Logger.debug(TAG, "getHistoryDiscountList status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                state |= FLAG_FINISHED;
                                if (result.getCode() == 0) {
                                    onSuccess(result);
                                } else {
                                    onFailure(result);
                                }

                                // Cleared after either branch, so the fragment can request another
                                // page even after a failure. This is skipped when the fragment has
                                // been collected.
                                fragmentRef.get().loadingMore = false;
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    // Page size is read from resources on every run, so each request uses the
                    // current nox_page_size value.
                    CouponHistoryListFragment fragment = fragmentRef.get();
                    Resources resources = fragment.getViews().getContext().getResources();

                    reset();
                    wealthContext.queryDiscountHistory(
                            fragment.getModel().getPage(),
                            resources.getInteger(ResourceUtils.getIntegerId(fragment.getViews().getContext(), "nox_page_size")),
                            createCallback()
                    );
                }

                public void onSuccess(Result<KSAppActiveDiscountUserEntity> result) {
                    state |= FLAG_LOADED;
                    // Passes only this page's list to the model, then calls onListLoaded.
                    fragmentRef.get().getModel().setCoupons(result.getList());
                    fragmentRef.get().onListLoaded();
                }

                public void reset() {
                    state = 0;
                }

                // Failure only shows the error: FLAG_LOADED stays clear and onListLoaded is not
                // called.
                public void onFailure(Result<KSAppActiveDiscountUserEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                }
            };
        }

        return historyTask;
    }
}
