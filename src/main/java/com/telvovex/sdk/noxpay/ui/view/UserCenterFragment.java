/*
 * Shows the user centre's entry page. It inflates a layout, sends a click on any of seven named
 * entry views to the controller for that page, and keeps a message dot in step with the unread
 * counts. bindHeader sets up the host activity's title bar and draws the dot from the cached
 * counts at once. It then asks WealthContext to sync the counts and redraws when the answer
 * arrives while the view still exists. The orders entry is the only one that fetches data first,
 * showing a loading hint until the server answers.
 */
package com.telvovex.sdk.noxpay.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nox.client.entity.KSAppMsgUcEntity;
import com.nox.client.entity.KSMyOrderEntity;
import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.MsgUcCallback;
import com.telvovex.sdk.payment.callback.OrderListCallback;
import com.telvovex.sdk.payment.ui.controller.ExclusiveListController;
import com.telvovex.sdk.payment.ui.controller.GiftWebController;
import com.telvovex.sdk.payment.ui.controller.NewsListController;
import com.telvovex.sdk.payment.ui.controller.NoxCoinLogController;
import com.telvovex.sdk.payment.ui.controller.OrderListController;
import com.telvovex.sdk.payment.ui.controller.VoucherController;
import com.telvovex.sdk.payment.ui.view.TabToolbar;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 用户中心, the first page of the user centre: one entry per wallet page (coin log, orders,
 * coupons, vouchers, exclusives, messages, gifts), each opening its page over this one. The
 * messages entry has a dot while the user has unread messages (the counts of CACHE_KEY_DOT).
 */
public class UserCenterFragment extends CommonFragment implements View.OnClickListener {
    /**
     * Resource id names of the clickable entries. Each must exist in the inflated layout, because
     * findViewById's result is used without a null check. A name with no branch in onClick gets a
     * listener whose clicks do nothing.
     */
    private static final String[] ENTRIES = {"tv_coin_log", "tv_orders", "tv_coupons", "tv_vouchers",
            "tv_exclusives", "tv_messages", "tv_gifts"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // showDot reads rootView, so the dot can only be drawn after this assignment.
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_fragment_user_center"), container, false);
        for (String entry : ENTRIES) {
            rootView.findViewById(ResourceUtils.getId(context, entry)).setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * Sets the title bar for this page and brings the message counts up to date.
     */
    @Override
    protected void bindHeader() {
        // The title bar belongs to the host activity, so this page sets its title, hides its right
        // icon and makes back finish the whole activity.
        View titleBar = activity.getTitleBar();
        ((TextView) titleBar.findViewById(ResourceUtils.getId(context, "title"))).setText(
                ResourceUtils.getStringId(context, "nox_user_center_title"));
        titleBar.findViewById(ResourceUtils.getId(context, "icon_right")).setVisibility(View.GONE);
        titleBar.findViewById(ResourceUtils.getId(context, "icon_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Draws the dot from whatever counts are cached now, before the sync answer arrives.
        showDot();
        // The callback ignores the result's code and always redraws from the cache.
        getWealthContext().syncMsgUcList(new MsgUcCallback() {
            @Override
            public void finish(Result<KSAppMsgUcEntity> result) {
                // getView() is null once the fragment's view is gone, so a late answer does not
                // touch a destroyed view.
                if (getView() != null) {
                    showDot();
                }
            }
        });
    }

    private void showDot() {
        // Sums the cached per-type unread counts, with null as the default when nothing is cached.
        // With counts 2 and 0 the sum is 2 and the dot shows; a sum of 0 hides it.
        int unread = FormatUtils.sumMsgCount(
                ContextCache.getInstance().getList("CACHE_KEY_DOT", KSAppMsgUcEntity.class, null), -1);
        rootView.findViewById(ResourceUtils.getId(context, "iv_msg_dot")).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    private WealthContext getWealthContext() {
        // Looked up on each call instead of being held. The cast fails if the service registered
        // under that key is not a WealthContext.
        return (WealthContext) ServiceLocator.get("wealth_context");
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time, so each branch compares against runtime ids. An
        // id that matches no branch does nothing.
        int id = v.getId();
        if (id == ResourceUtils.getId(context, "tv_coin_log")) {
            NoxCoinLogController.create(activity).showNoxCoinLog();
        } else if (id == ResourceUtils.getId(context, "tv_orders")) {
            showOrders();
        } else if (id == ResourceUtils.getId(context, "tv_coupons")) {
            // The coupons are the second tab of the voucher page.
            VoucherController.create(activity).showVoucherList();
            // Applies the pending transaction that opens the voucher page now, instead of later on
            // the main loop, before the right tab is selected.
            activity.getFragmentManager().executePendingTransactions();
            TabToolbar.getInstance(activity).selectRightTab();
        } else if (id == ResourceUtils.getId(context, "tv_vouchers")) {
            VoucherController.create(activity).showVoucherList();
        } else if (id == ResourceUtils.getId(context, "tv_exclusives")) {
            ExclusiveListController.create(activity).showExclusiveList(null);
        } else if (id == ResourceUtils.getId(context, "tv_messages")) {
            NewsListController.create(activity).showNewsList(ServiceLocator.getContext().getUser());
        } else if (id == ResourceUtils.getId(context, "tv_gifts")) {
            GiftWebController.create(activity).showGiftPage(ServiceLocator.getContext().getUser(), null);
        }
    }

    private void showOrders() {
        // The helper is captured before the request, so the same instance hides the loading it
        // showed.
        final DialogHintHelper hints = DialogHintHelper.getInstance(activity);
        hints.showLoading();
        getWealthContext().queryOrders(new OrderListCallback() {
            @Override
            public void finish(Result<KSMyOrderEntity> result) {
                // Loading is hidden before the view check, so it is cleared even when the page has
                // gone.
                hints.hideLoading();
                if (getView() == null) {
                    return;
                }
                // Code 0 opens the order list with the result's list. Any other code shows the
                // server's message as an error and stays on this page.
                if (result.getCode() == 0) {
                    OrderListController.create(activity).showOrders(result.getList(), null);
                } else {
                    hints.showError(result.getMessage());
                }
            }
        });
    }
}
