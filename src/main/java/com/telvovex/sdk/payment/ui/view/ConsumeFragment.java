/*
 * Shows the checkout of one order and lets the user pick a preference and a channel for topping up
 * a short balance. initData must run before onCreateView: it fills a default channel, stores the
 * ConsumeListener that ends a waited top-up, and creates the ConsumePresenter that loadAll and pay
 * use. onCreateView builds the Views, wires the rows to the ConsumeController and the pay button
 * to the presenter, and starts loading once per instance. The public load and selection methods
 * all redraw from the one PayOptions model. The H5 state (wechatPaying, payOrder) is set from
 * outside and cleared in onTopUpEnd, which also hands the result to the activity.
 */
package com.telvovex.sdk.payment.ui.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nox.client.entity.KSAppActiveConsumeRebateEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.helper.MoneyFormatter;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.PayManager;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.listener.ConsumeListener;
import com.telvovex.sdk.payment.ui.controller.ConsumeController;
import com.telvovex.sdk.payment.ui.controller.PaySuccessController;
import com.telvovex.sdk.payment.ui.model.PayCountdownState;
import com.telvovex.sdk.payment.ui.model.PayOptions;
import com.telvovex.sdk.payment.ui.presenter.ConsumePresenter;
import com.telvovex.sdk.report.ActionReporter;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.tracking.EventTracker;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The checkout: the order, the user's balance, the preference that applies (voucher, discount
 * or exclusive coin), the amount to pay, and the channel that tops up a short balance.
 */
public class ConsumeFragment extends CommonFragment {
    /**
     * Page size in pixels, applied as FrameLayout params in onCreateView; the host must set both
     * before the view is built, as they start at 0.
     */
    public int dialogWidth;
    public int dialogHeight;

    private ConsumeController controller;
    private ConsumePresenter presenter;
    /**
     * Shared with the presenter and controller through getModel; every render reads it afresh.
     */
    private final PayOptions model = new PayOptions();
    private Views views;
    private DialogHintHelper dialogHelper;
    /**
     * Kept on the fragment instance, so a rebuilt view reuses data already in the model instead of
     * loading again.
     */
    private boolean loadStarted;
    /**
     * While true, the pay button does nothing; onTopUpEnd resets it.
     */
    private boolean wechatPaying;
    /**
     * Held from setPayOrder until onTopUpEnd clears it.
     */
    private PayCountdownState payOrder;

    /** The page's views and the activity that hosts it. */
    public static class Views {
        private final NoxActivity hostActivity;
        private final View progressView;
        private final TextView goodsTitle;
        private final TextView goodsDesc;
        private final TextView orderCoin;
        private final TextView balance;
        private final View preferentialRow;
        private final TextView preferential;
        private final View voucherRow;
        private final TextView voucher;
        private final View discountRow;
        private final TextView discount;
        private final TextView rebate;
        private final TextView payMoney;
        private final TextView rechargeMoney;
        private final RadioGroup payType;
        private final Button pay;

        /**
         * Each view is found by resource name through ResourceUtils, so the layout
         * nox_fragment_consume must hold every id named here.
         */
        Views(NoxActivity hostActivity, View root) {
            this.hostActivity = hostActivity;
            progressView = find(root, "progress_view");
            goodsTitle = (TextView) find(root, "tv_goods_title");
            goodsDesc = (TextView) find(root, "tv_goods_desc");
            orderCoin = (TextView) find(root, "tv_order_coin");
            balance = (TextView) find(root, "tv_balance");
            preferentialRow = find(root, "ll_preferential");
            preferential = (TextView) find(root, "tv_preferential");
            voucherRow = find(root, "ll_voucher");
            voucher = (TextView) find(root, "tv_voucher");
            discountRow = find(root, "ll_discount");
            discount = (TextView) find(root, "tv_discount");
            rebate = (TextView) find(root, "tv_rebate");
            payMoney = (TextView) find(root, "tv_pay_money");
            rechargeMoney = (TextView) find(root, "tv_recharge_money");
            payType = (RadioGroup) find(root, "rg_pay_type");
            pay = (Button) find(root, "btn_pay");
        }

        private View find(View root, String id) {
            return root.findViewById(ResourceUtils.getId(hostActivity, id));
        }

        public NoxActivity getHostActivity() {
            return hostActivity;
        }

        public View getProgressView() {
            return progressView;
        }
    }

    public static ConsumeFragment newInstance(ConsumeController controller) {
        ConsumeFragment fragment = new ConsumeFragment();
        fragment.controller = controller;
        return fragment;
    }

    public PayOptions getModel() {
        return model;
    }

    /**
     * Readies the checkout of the order set in the model, before the page is built: a short
     * balance is topped up through Alipay unless another channel is chosen.
     */
    public void initData() {
        // Also required by onCreateView, whose payTypeButton call unboxes this Integer.
        if (model.getKsConsumeEntity().getPayedType() == null) {
            model.getKsConsumeEntity().setPayedType(PayManager.PAY_TYPE_ALIPAY);
        }
        // Routes the end of a waited top-up to onTopUpEnd; it lives in the model so code holding
        // the model can reach it.
        model.setConsumeListener(new ConsumeListener() {
            @Override
            public void finish(Result<KSConsumeEntity> result) {
                onTopUpEnd(result);
            }
        });
        // Created here, not in onCreateView, so loadAll and pay always find it.
        presenter = new ConsumePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_fragment_consume"), container, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight, Gravity.CENTER));
        views = new Views(activity, rootView);
        dialogHelper = DialogHintHelper.getInstance(activity);
        views.preferentialRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.sendSelectionStats();
            }
        });
        views.voucherRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showVoucherList();
            }
        });
        views.discountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showDiscountList();
            }
        });
        // The button is checked before the listener is set, so this first check does not write the
        // pay type back.
        views.payType.check(ResourceUtils.getId(activity, payTypeButton(model.getKsConsumeEntity().getPayedType())));
        views.payType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only a shortfall is paid through this channel; e.g. checking rb_pay_wechat_qr
                // stores PAY_TYPE_WECHAT_QR.
                model.getKsConsumeEntity().setPayedType(payTypeOf(checkedId));
            }
        });
        views.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An H5 payment under way ends through its own page.
                if (!wechatPaying) {
                    presenter.pay();
                }
            }
        });
        // The first build loads everything; a rebuilt view hides the spinner and reapplies the
        // config that is already loaded.
        if (!loadStarted) {
            loadStarted = true;
            presenter.loadAll();
        } else {
            views.progressView.setVisibility(View.GONE);
            onConfigLoaded();
        }
        // Draws the order at once from the model; the load results redraw it later.
        render();
        return rootView;
    }

    /**
     * Maps a pay type to its radio button name; Alipay and any unlisted type fall back to
     * rb_pay_alipay.
     */
    private static String payTypeButton(int payType) {
        switch (payType) {
            case PayManager.PAY_TYPE_WECHAT_H5:
                return "rb_pay_wechat";
            case PayManager.PAY_TYPE_ALIPAY_QR:
                return "rb_pay_alipay_qr";
            case PayManager.PAY_TYPE_WECHAT_QR:
                return "rb_pay_wechat_qr";
            default:
                return "rb_pay_alipay";
        }
    }

    /**
     * Reverses payTypeButton by comparing the id with each non-default channel's button; any other
     * id, including the -1 that RadioGroup passes when cleared, means Alipay.
     */
    private int payTypeOf(int buttonId) {
        for (int type : new int[]{PayManager.PAY_TYPE_WECHAT_H5, PayManager.PAY_TYPE_ALIPAY_QR, PayManager.PAY_TYPE_WECHAT_QR}) {
            if (buttonId == ResourceUtils.getId(activity, payTypeButton(type))) {
                return type;
            }
        }
        return PayManager.PAY_TYPE_ALIPAY;
    }

    /** The device's Back asks, as the title bar's does, before dropping the order. */
    @Override
    protected boolean onBackNotified() {
        controller.showQuitConfirm();
        return true;
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(activity, "nox_consume_title"));
        controller.getBackIcon().setVisibility(View.VISIBLE);
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showQuitConfirm();
            }
        });
    }

    /** Shows what the model holds now; nothing while the page is not built. */
    private void render() {
        // Data that arrives before onCreateView is still shown, because onCreateView renders at
        // its end.
        if (views == null) {
            return;
        }
        KSConsumeEntity consume = model.getKsConsumeEntity();
        views.goodsTitle.setText(consume.getGoodsTitle());
        views.goodsDesc.setText(consume.getGoodsDesc());
        views.orderCoin.setText(FormatUtils.formatMoney(activity, consume.getOrderCoin()));
        // Until the balance loads, the field keeps its layout text and getRechargeMoney counts the
        // balance as 0.
        if (model.getKsBalanceEntity() != null) {
            views.balance.setText(FormatUtils.formatMoney(activity, model.getKsBalanceEntity().getBalanceCoin()));
        }
        // getPreferentialWays builds a fresh list each time; the row shows when the user holds at
        // least one usable voucher, discount or exclusive coin.
        int ways = model.getPreferentialWays().getWays().size();
        views.preferentialRow.setVisibility(ways > 0 ? View.VISIBLE : View.GONE);
        views.preferential.setText(wayName());
        int vouchers = model.getVouchers() == null ? 0 : model.getVouchers().size();
        views.voucherRow.setVisibility(vouchers > 0 ? View.VISIBLE : View.GONE);
        // getSelectedVoucher is -1 unless the voucher way is applied, so otherwise the row shows
        // the count, e.g. 3 vouchers through nox_usable_count_of.
        views.voucher.setText(model.getSelectedVoucher() >= 0
                ? model.getVouchers().get(model.getSelectedVoucher()).getVcTitle() : usable(vouchers));
        int discounts = model.getDiscounts() == null ? 0 : model.getDiscounts().size();
        views.discountRow.setVisibility(discounts > 0 ? View.VISIBLE : View.GONE);
        views.discount.setText(model.getSelectedDiscount() >= 0
                ? model.getDiscounts().get(model.getSelectedDiscount()).getDisTitle() : usable(discounts));
        views.payMoney.setText(FormatUtils.formatMoney(activity, model.getPayMoney()));
        // Example: a pay money of 500 and a balance of 300 give 200 to top up, so the top-up text
        // and the channel group show; with a balance of 600 both hide.
        long recharge = model.getRechargeMoney();
        views.rechargeMoney.setText(getString(ResourceUtils.getStringId(activity, "nox_recharge_need_of"), MoneyFormatter.format(recharge)));
        views.rechargeMoney.setVisibility(recharge > 0 ? View.VISIBLE : View.GONE);
        // The channel only tops up a shortfall, so the choice is hidden when the balance covers
        // the order.
        views.payType.setVisibility(recharge > 0 ? View.VISIBLE : View.GONE);
        long rebate = rebateCoin();
        views.rebate.setText(getString(ResourceUtils.getStringId(activity, "nox_rebate_of"), MoneyFormatter.format(rebate)));
        views.rebate.setVisibility(rebate > 0 ? View.VISIBLE : View.GONE);
    }

    private String usable(int count) {
        return getString(ResourceUtils.getStringId(activity, "nox_usable_count_of"), count);
    }

    private String wayName() {
        for (PayOptions.Category mode : PayOptions.Category.values()) {
            if (model.getSelection(mode)) {
                // The string name comes from the enum name, e.g. EXCLUSIVE gives
                // nox_way_exclusive, so renaming a Category needs a matching string resource.
                return getString(ResourceUtils.getStringId(activity, "nox_way_" + mode.name().toLowerCase()));
            }
        }
        return getString(ResourceUtils.getStringId(activity, "nox_way_none"));
    }

    /** The coins the app's rebate rule gives back for the amount paid; 0 without a rule. */
    private long rebateCoin() {
        KSAppActiveConsumeRebateEntity rebate = model.getKsAppActiveConsumeRebateEntity();
        if (rebate == null) {
            return 0;
        }
        PaymentContext paymentContext = (PaymentContext) ServiceLocator.get("payment_context");
        // Uses the pay money after the preference, so applying a voucher or discount changes the
        // rebate shown.
        return paymentContext.evaluateCoin(model.getPayMoney(), rebate.getRebateRule());
    }

    /**
     * Each load step redraws the whole page from the model rather than patching single fields.
     */
    public void onLoadFinished() {
        render();
    }

    public void onBalanceLoaded() {
        render();
    }

    public void onRebateLoaded() {
        render();
    }

    /** A channel whose config forbids paying gets no pay button. */
    public void onConfigLoaded() {
        // A missing config counts as allowed.
        boolean canConsume = model.getNoxConfigEntity() == null || model.getNoxConfigEntity().isCanConsume();
        views.pay.setEnabled(canConsume);
    }

    /** The way page's choice: the way's preference applies from now on. */
    public void onCategorySelected(PayOptions.Category mode) {
        // selectCategory rewrites the keys and pay money on the consume entity, which render then
        // shows with the new rebate.
        model.selectCategory(mode);
        render();
    }

    /**
     * A top-up that the checkout waited for has ended (WeChat H5): paid goes on to the success
     * page, anything else is told; the activity hears the result either way.
     */
    private void onTopUpEnd(Result<KSConsumeEntity> result) {
        // Cleared first so the pay button works again whatever the result.
        wechatPaying = false;
        payOrder = null;
        if (result.getCode() == 0) {
            // Code 0 means paid; getPaymentId parses the order id as a long.
            PaySuccessController.create(activity).showSuccess(model.getPaymentId(), model.getKsConsumeEntity());
        } else {
            dialogHelper.showError(result.getMessage());
        }
        // The activity is told on every path, paid or not.
        activity.onPayResult(result);
    }

    public Views getViews() {
        return views;
    }

    public DialogHintHelper getDialogHelper() {
        return dialogHelper;
    }

    public ActionReporter getPingUtils() {
        return ActionReporter.getInstance(ServiceLocator.getContext());
    }

    public EventTracker getEventTracker() {
        return EventTracker.getInstance(activity);
    }

    /**
     * True blocks presenter.pay from the pay button until onTopUpEnd.
     */
    public void setWechatPaying(boolean wechatPaying) {
        this.wechatPaying = wechatPaying;
    }

    /** The H5 payment under way, until it ends. */
    public void setPayOrder(PayCountdownState payOrder) {
        this.payOrder = payOrder;
    }
}
