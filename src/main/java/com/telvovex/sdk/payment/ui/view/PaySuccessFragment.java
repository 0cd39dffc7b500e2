/*
 * Shows the paid order from Model, which the caller fills through getModel before the view is
 * built, then asks the controller to check the payment by its id. The close button and the title
 * both go through the PaySuccessController given to newInstance. The balance line is written only
 * by refreshBalance, which asks the wealth context for the current balance and shows it when the
 * answer is good and the page is still attached.
 */
package com.telvovex.sdk.payment.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nox.client.entity.KSBalanceEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.BalanceCallback;
import com.telvovex.sdk.payment.ui.controller.PaySuccessController;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The page after a paid order: what was bought and paid, and the balance left once the server
 * confirms the order paid. Closing it ends the checkout.
 */
public class PaySuccessFragment extends CommonFragment {
    /**
     * Set only by newInstance, so the fragment must be made through it before any view or header
     * call.
     */
    private PaySuccessController controller;
    private final Model model = new Model();
    private TextView balanceView;

    /** The paid order and its id. */
    public static class Model {
        private long paymentId;
        private KSConsumeEntity consumeEntity;

        public long getPaymentId() {
            return paymentId;
        }

        public void setPaymentId(long paymentId) {
            this.paymentId = paymentId;
        }

        public KSConsumeEntity getConsumeEntity() {
            return consumeEntity;
        }

        public void setConsumeEntity(KSConsumeEntity consumeEntity) {
            this.consumeEntity = consumeEntity;
        }
    }

    public static PaySuccessFragment newInstance(PaySuccessController controller) {
        PaySuccessFragment fragment = new PaySuccessFragment();
        fragment.controller = controller;
        return fragment;
    }

    public Model getModel() {
        return model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_fragment_pay_success"), container, false);
        // Must be set before the view is built; a null entity would throw on the next line.
        KSConsumeEntity consume = model.getConsumeEntity();
        ((TextView) rootView.findViewById(ResourceUtils.getId(activity, "tv_goods_title"))).setText(consume.getGoodsTitle());
        // Falls back to the order's coin amount when no paid money is set: paid money null and
        // order coin 600 shows the formatted 600.
        Long payed = consume.getPayedMoney() != null ? consume.getPayedMoney() : consume.getOrderCoin();
        ((TextView) rootView.findViewById(ResourceUtils.getId(activity, "tv_pay_money"))).setText(FormatUtils.formatMoney(activity, payed));
        balanceView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "tv_balance"));
        rootView.findViewById(ResourceUtils.getId(activity, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.close();
            }
        });
        // Runs each time the view is built, so a rebuilt view asks again for the same payment id.
        controller.queryPayResult(model.getPaymentId());
        return rootView;
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(activity, "nox_pay_success"));
    }

    /** Shows the balance as the server has it now. */
    public void refreshBalance() {
        ((WealthContext) ServiceLocator.get("wealth_context")).queryBalance(new BalanceCallback() {
            @Override
            public void finish(Result<KSBalanceEntity> result) {
                // Code 0 is success; isAdded keeps a late answer from writing to a page that has
                // left its activity.
                if (result.getCode() == 0 && isAdded()) {
                    balanceView.setText(FormatUtils.formatMoney(activity, result.getData().getBalanceCoin()));
                }
            }
        });
    }
}
