/*
 * Loads everything a consume (payment) screen needs through several asynchronous Tasks, writes
 * each result into the fragment's model, and then runs the payment itself. loadAll shows the
 * progress view and starts five tasks. When the consume-order task succeeds, it starts the
 * discount and voucher tasks, because both query with the consume entity it stores; when it fails,
 * it marks those two finished instead. Each callback sets FLAG_FINISHED and then calls onSuccess
 * or onFailure, and tryFinishLoading hides the progress view once all seven load tasks report
 * finished. Tasks are built lazily and reused, and they reach the fragment only through a weak
 * reference, so a result that arrives after the fragment is gone is dropped.
 */
package com.telvovex.sdk.payment.ui.presenter;

import android.content.res.Resources;
import android.view.View;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.config.ConfigContext;
import com.telvovex.sdk.config.callback.ConfigCallback;
import com.telvovex.sdk.config.entity.NoxConfigEntity;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.BalanceCallback;
import com.telvovex.sdk.payment.callback.ConsumeCallback;
import com.telvovex.sdk.payment.listener.ConsumeListener;
import com.telvovex.sdk.payment.callback.ConsumeProfileCallback;
import com.telvovex.sdk.payment.callback.ExclusiveBalanceCallback;
import com.telvovex.sdk.payment.listener.PayResultListener;
import com.telvovex.sdk.payment.ui.controller.PayParams;
import com.telvovex.sdk.payment.ui.controller.PaySuccessController;
import com.telvovex.sdk.payment.ui.controller.QrPaymentController;
import com.telvovex.sdk.payment.ui.model.QrPaymentModel;
import com.telvovex.sdk.payment.ui.view.ConsumeFragment;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveConsumeRebateEntity;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.nox.client.entity.KSBalanceEntity;
import com.nox.client.entity.KSConsumeEntity;

import java.lang.ref.WeakReference;

/**
 * 钱包交费 Presenter
 */
public class ConsumePresenter {

    public static final String TAG = ConsumePresenter.class.getName();

    /**
     * Fragment 弱引用
     */
    private WeakReference<ConsumeFragment> fragmentRef;

    /**
     * user context
     */
    private UserContext userContext;

    /**
     * payment context
     */
    private PaymentContext paymentContext;

    /**
     * wealth context
     */
    private WealthContext wealthContext;

    /**
     * config context
     */
    private ConfigContext configContext;

    /**
     * balance task
     */
    private Task balanceTask;

    /**
     * consume task
     */
    private Task consumeTask;

    /**
     * rebate task
     */
    private Task rebateTask;

    /**
     * 专属特权
     */
    private Task exclusiveTask;

    /**
     * discount task
     */
    private Task discountTask;

    /**
     * 抵用券
     */
    private Task voucherTask;

    /**
     * config task
     */
    private Task configTask;

    /**
     * payTask
     */
    private Task payTask;

    /**
     * Looks up four contexts by string key and casts them. A key bound to another type fails with
     * ClassCastException here, at construction. Holding the fragment weakly lets it be collected
     * while requests are still pending.
     */
    public ConsumePresenter(ConsumeFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);

        this.userContext = (UserContext) ServiceLocator.get("user_context");
        this.paymentContext = (PaymentContext) ServiceLocator.get("payment_context");
        this.wealthContext = (WealthContext) ServiceLocator.get("wealth_context");
        this.configContext = (ConfigContext) ServiceLocator.get("config_context");
    }

    /**
     * Every task's onSuccess and onFailure calls this, and it is synchronized so callbacks
     * arriving together run the check one at a time. It reads the fragment without a null check,
     * so it relies on finish() having checked the reference. Any call made while all tasks have
     * answered, well or not, hides the progress view and calls onLoadFinished again.
     */
    private synchronized void tryFinishLoading() {
        // 如果全部完成则隐藏进度
        if (isAllFinished()) {
            ConsumeFragment fragment = fragmentRef.get();
            fragment.getViews().getProgressView().setVisibility(View.GONE);

            fragment.onLoadFinished();
        }
    }

    /**
     * FLAG_LOADED is set only in onSuccess, and execute() clears it. One failed task keeps this
     * false.
     */
    public boolean isAllLoaded() {
        return getBalanceTask().isLoaded() &&
                getConsumeTask().isLoaded() &&
                getConfigTask().isLoaded() &&
                getDiscountTask().isLoaded() &&
                getVoucherTask().isLoaded() &&
                getExclusiveTask().isLoaded() &&
                getRebateTask().isLoaded();
    }

    /**
     * Because FLAG_FINISHED is set on both success and failure, this turns true once every task
     * has answered in some way. It goes through the getters, which create any task not built yet.
     */
    public boolean isAllFinished() {
        return getBalanceTask().isFinished() &&
                getConsumeTask().isFinished() &&
                getConfigTask().isFinished() &&
                getDiscountTask().isFinished() &&
                getVoucherTask().isFinished() &&
                getExclusiveTask().isFinished() &&
                getRebateTask().isFinished();
    }

    /**
     * Leaves out the discount and voucher tasks, which the consume task's onSuccess starts. The
     * fragment is dereferenced without a check, so this must be called while the fragment is
     * alive.
     */
    public void loadAll() {
        Logger.debug(TAG, "runLoad");

        ConsumeFragment fragment = fragmentRef.get();
        fragment.getViews().getProgressView().setVisibility(View.VISIBLE);
        getConsumeTask().execute();
        getBalanceTask().execute();
        getExclusiveTask().execute();
        getRebateTask().execute();
        getConfigTask().execute();
    }

    /**
     * Builds the consume-order task once, and later calls return the same instance with whatever
     * state it last held.
     */
    public Task getConsumeTask() {
        if (consumeTask == null) {
            consumeTask = new Task<KSConsumeEntity>() {
                @Override
                public void execute() {
                    // Clearing state first keeps flags from an earlier run from counting toward
                    // this one.
                    reset();

                    ConsumeFragment fragment = fragmentRef.get();

                    // Sends the model's current consume entity, and onSuccess replaces it with the
                    // server's reply.
                    paymentContext.consumeOrder(
                            fragment.getModel().getKsConsumeEntity(),
                            createCallback()
                    );
                }

                public void onSuccess(Result<KSConsumeEntity> result) {
                    // FLAG_FINISHED was already set by the callback, so after this line both bits
                    // are set.
                    state |= FLAG_LOADED;
                    // The discount and voucher tasks started below send the model's consume
                    // entity, so it has to be stored before either of them runs.
                    fragmentRef.get().getModel().setKsConsumeEntity(result.getData());

                    // 尝试结束加载
                    tryFinishLoading();

                    // 加载优惠券任务
                    getDiscountTask().execute();
                    getVoucherTask().execute();
                }

                public void reset() {
                    state = 0;
                }

                public void onFailure(Result<KSConsumeEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    // The two dependent tasks never run after a failure, so they are marked
                    // finished by hand. Without this, isAllFinished could never be true and the
                    // progress view would stay visible.
                    getDiscountTask().state |= FLAG_FINISHED;
                    getVoucherTask().state |= FLAG_FINISHED;

                    // 尝试结束加载
                    tryFinishLoading();
                }

                // A new listener is made for every execute. It drops the result when the fragment
                // has been collected, and treats code 0 as success and every other code as
                // failure.
                public ConsumeListener createCallback() {
                    return new ConsumeListener() {
                        @Override
                        public void finish(Result<KSConsumeEntity> result) {
                            Logger.debug(TAG, "consume status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                if (result.getCode() == 0) {
                                    // FLAG_FINISHED is set before the handler because each handler
                                    // ends in tryFinishLoading, which tests that flag.
                                    state |= FLAG_FINISHED;
                                    onSuccess(result);
                                } else {
                                    state |= FLAG_FINISHED;
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }
            };
        }

        return consumeTask;
    }

    /**
     * Discount lookup for the current order, which getConsumeTask starts only after the consume
     * entity is in the model.
     */
    public Task getDiscountTask() {
        if (discountTask == null) {
            discountTask = new Task<KSAppActiveDiscountUserEntity>() {

                private ConsumeCallback createCallback() {
                    return new ConsumeCallback() {
                        @Override
                        public void finish(Result<KSAppActiveDiscountUserEntity> result) {
                            Logger.debug(TAG, "getLivingDiscountList status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                if (result.getCode() == 0) {
                                    state |= FLAG_FINISHED;
                                    onSuccess(result);
                                } else {
                                    state |= FLAG_FINISHED;
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    reset();

                    ConsumeFragment fragment = fragmentRef.get();
                    // Queries discounts for whatever consume entity the model holds at this
                    // moment.
                    wealthContext.queryOrderDiscounts(fragment.getModel().getKsConsumeEntity(), createCallback());
                }

                public void onSuccess(Result<KSAppActiveDiscountUserEntity> result) {
                    state |= FLAG_LOADED;
                    // Stores the result's list rather than its single data item.
                    fragmentRef.get().getModel().setDiscounts(result.getList());
                    tryFinishLoading();
                }

                public void reset() {
                    state = 0;
                }

                // Failure leaves FLAG_LOADED clear, so isAllLoaded stays false, but the finished
                // flag still lets loading end.
                public void onFailure(Result<KSAppActiveDiscountUserEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    tryFinishLoading();
                }
            };
        }

        return discountTask;
    }

    /**
     * Voucher lookup for the current order, with the same start rule and flag handling as the
     * discount task.
     */
    public Task getVoucherTask() {
        if (voucherTask == null) {
            voucherTask = new Task<KSAppActiveVoucherUserEntity>() {
                private ConsumeProfileCallback createCallback() {
                    return new ConsumeProfileCallback() {
                        @Override
                        public void finish(Result<KSAppActiveVoucherUserEntity> result) {
                            Logger.debug(TAG, "getLivingVoucherList status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                if (result.getCode() == 0) {
                                    state |= FLAG_FINISHED;
                                    onSuccess(result);
                                } else {
                                    state |= FLAG_FINISHED;
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    reset();

                    ConsumeFragment fragment = fragmentRef.get();
                    // Queries vouchers for the model's current consume entity.
                    wealthContext.queryOrderVouchers(fragment.getModel().getKsConsumeEntity(), createCallback());
                }

                public void onSuccess(Result<KSAppActiveVoucherUserEntity> result) {
                    state |= FLAG_LOADED;
                    // Stores the result's list in the model.
                    fragmentRef.get().getModel().setVouchers(result.getList());
                    tryFinishLoading();
                }

                public void reset() {
                    state = 0;
                }

                public void onFailure(Result<KSAppActiveVoucherUserEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    tryFinishLoading();
                }
            };
        }

        return voucherTask;
    }

    public Task getBalanceTask() {
        if (balanceTask == null) {
            balanceTask = new Task<KSBalanceEntity>() {

                private BalanceCallback createCallback() {
                    return new BalanceCallback() {
                        @Override
                        public void finish(Result<KSBalanceEntity> result) {
                            Logger.debug(TAG, "balance status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                if (result.getCode() == 0) {
                                    state |= FLAG_FINISHED;
                                    onSuccess(result);
                                } else {
                                    state |= FLAG_FINISHED;
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    reset();
                    // This query takes nothing from the model, so it runs in parallel with the
                    // consume task.
                    wealthContext.queryBalance(createCallback());
                }

                public void onSuccess(Result<KSBalanceEntity> result) {
                    state |= FLAG_LOADED;
                    fragmentRef.get().getModel().setKsBalanceEntity(result.getData());
                    // The balance is put into the model before onBalanceLoaded runs, so the
                    // fragment can read it there.
                    fragmentRef.get().onBalanceLoaded();
                    tryFinishLoading();
                }

                public void reset() {
                    state = 0;
                }

                public void onFailure(Result<KSBalanceEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    tryFinishLoading();
                }
            };
        }

        return balanceTask;
    }

    /**
     * Exclusive-privilege lookup, started directly by loadAll.
     */
    public Task getExclusiveTask() {
        if (exclusiveTask == null) {
            exclusiveTask = new Task<KSAppUserExclusiveEntity>() {

                private ExclusiveBalanceCallback createCallback() {
                    return new ExclusiveBalanceCallback() {
                        @Override
                        public void finish(Result<KSAppUserExclusiveEntity> result) {
                            Logger.debug(TAG, "exclusiveBalance status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                if (result.getCode() == 0) {
                                    state |= FLAG_FINISHED;
                                    onSuccess(result);
                                } else {
                                    state |= FLAG_FINISHED;
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    reset();
                    // Like the balance query, this takes nothing from the model.
                    wealthContext.queryExclusiveBalance(createCallback());
                }

                public void onSuccess(Result<KSAppUserExclusiveEntity> result) {
                    state |= FLAG_LOADED;
                    fragmentRef.get().getModel().setKsAppUserExclusiveEntity(result.getData());
                    tryFinishLoading();
                }

                public void reset() {
                    state = 0;
                }

                public void onFailure(Result<KSAppUserExclusiveEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    tryFinishLoading();
                }
            };
        }

        return exclusiveTask;
    }

    public Task getConfigTask() {
        if (configTask == null) {
            configTask = new Task<NoxConfigEntity>() {
                private ConfigCallback createCallback() {
                    return new ConfigCallback() {
                        @Override
                        public void finish(Result<NoxConfigEntity> result) {
                            Logger.debug(TAG, "findSDKConfig status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                // Here FLAG_FINISHED is set once before the branch, with the same
                                // effect as the per-branch assignments in the other tasks.
                                state |= FLAG_FINISHED;
                                if (result.getCode() == 0) {
                                    onSuccess(result);
                                } else {
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    reset();

                    configContext.loadConfig(createCallback());
                }

                public void onSuccess(Result<NoxConfigEntity> result) {
                    state |= FLAG_LOADED;
                    fragmentRef.get().getModel().setNoxConfigEntity(result.getData());
                    // The config entity is in the model before onConfigLoaded runs.
                    fragmentRef.get().onConfigLoaded();
                    tryFinishLoading();
                }

                public void reset() {
                    state = 0;
                }

                public void onFailure(Result<NoxConfigEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    tryFinishLoading();
                }
            };
        }

        return configTask;
    }

    /**
     * Rebate lookup, started directly by loadAll and counted in both isAllLoaded and
     * isAllFinished.
     */
    public Task getRebateTask() {
        if (rebateTask == null) {

            rebateTask = new Task<KSAppActiveConsumeRebateEntity>() {

                private PayResultListener createCallback() {
                    return new PayResultListener() {
                        @Override
                        public void finish(Result<KSAppActiveConsumeRebateEntity> result) {
                            Logger.debug(TAG, "getConsumeRebateConfig status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                state |= FLAG_FINISHED;
                                if (result.getCode() == 0) {
                                    onSuccess(result);
                                } else {
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    reset();

                    // Every execute() asks the server again, with a new listener object.
                    paymentContext.queryConsumeRebate(createCallback());
                }

                public void onSuccess(Result<KSAppActiveConsumeRebateEntity> result) {
                    state |= FLAG_LOADED;
                    fragmentRef.get().getModel().setKsAppActiveConsumeRebateEntity(result.getData());
                    // The rebate entity is stored first, so onRebateLoaded can read it from the
                    // model.
                    fragmentRef.get().onRebateLoaded();
                    tryFinishLoading();
                }

                public void reset() {
                    state = 0;
                }

                public void onFailure(Result<KSAppActiveConsumeRebateEntity> result) {
                    fragmentRef.get().getDialogHelper().showError(result.getMessage());
                    tryFinishLoading();
                }
            };
        }

        return rebateTask;
    }

    /**
     * Runs the pay task, which sends the consume, balance and exclusive entities the load tasks
     * left in the model.
     */
    public void pay() {
        getPayTask().execute();
    }

    /**
     * The pay task is never reset and sets no flags, so isAllLoaded and isAllFinished do not count
     * it.
     */
    public Task getPayTask() {
        if (payTask == null) {
            payTask = new Task<KSConsumeEntity>() {
                @Override
                public void execute() {
                    ConsumeFragment fragment = fragmentRef.get();
                    // The progress dialog opened here is closed either in onFailure or in the
                    // success dialog's onDismiss.
                    showPaying();
                    Logger.debug(
                            TAG,
                            "getKsConsumeEntity=" + fragment.getModel().getKsConsumeEntity() +
                                    ",getKsBalanceEntity=" + fragment.getModel().getKsBalanceEntity() +
                                    ",getKsAppUserExclusiveEntity=" + fragment.getModel().getKsAppUserExclusiveEntity()
                    );
                    // directPay gets the host activity plus the three model entities. The listener
                    // from createCallback then decides whether the result counts as success or
                    // failure.
                    paymentContext.directPay(
                            fragment.getViews().getHostActivity(),
                            fragment.getModel().getKsConsumeEntity(),
                            fragment.getModel().getKsBalanceEntity(),
                            fragment.getModel().getKsAppUserExclusiveEntity(),
                            createCallback()
                    );
                }

                /**
                 * 处理支付成功业务
                 */
                public void onSuccess(Result<KSConsumeEntity> result) {
                    ConsumeFragment fragment = fragmentRef.get();
                    // The entity from the pay result replaces the model's copy before the dialog
                    // opens, because every onDismiss branch reads it from the model.
                    fragment.getModel().setKsConsumeEntity(result.getData());
                    fragment.getDialogHelper().showSuccess(new DialogCallback() {
                                       @Override
                                       public void onDismiss() {
                                           ConsumeFragment fragment = fragmentRef.get();
                                           // Chooses the next page from the model's pay-mode
                                           // checks in a fixed order: QR code first, then WeChat,
                                           // and otherwise the plain success page. A model that
                                           // answers true to both opens only the QR page.
                                           if (fragment.getModel().isQrCodePay()) {
                                               Logger.debug(TAG, "进入扫码页面");
                                               QrPaymentController
                                                       .create(fragment.getViews().getHostActivity())
                                                       .showQrCode(
                                                               fragment.getModel().getKsConsumeEntity(),
                                                               fragment.getModel().getQrExpireTime()
                                                       );
                                           } else if (fragment.getModel().isWechatPay()) {
                                               Logger.debug(TAG, "进入微信支付页面");
                                               PayParams payParams = PayParams.create(fragment.getViews().getHostActivity());
                                               // Marks the fragment as being in WeChat payment and
                                               // gives it the pay order before the pay params are
                                               // shown.
                                               fragment.setWechatPaying(true);
                                               fragment.setPayOrder(payParams.getPayOrder());
                                               payParams.show(
                                                       fragment.getModel().getKsConsumeEntity(),
                                                       fragment.getModel().getConsumeListener()
                                               );
                                           } else {
                                               Logger.debug(TAG, "进入支付成功页面");
                                               PaySuccessController.create(fragment.getViews().getHostActivity())
                                                       .showSuccess(
                                                               fragment.getModel().getPaymentId(),
                                                               fragment.getModel().getKsConsumeEntity()
                                                       );
                                           }
                                           fragment.getDialogHelper().hideLoading();
                                           // The host activity gets the same result object on the
                                           // success path as on the failure path in onFailure.
                                           fragment.getViews().getHostActivity().onPayResult(result);
                                       }

                                       // The next page opens only when the success prompt has
                                       // gone.
                                       @Override
                                       public void onShow() {

                                       }
                                   }
                    );
                }

                // A fresh listener is made for each pay attempt. A result that arrives after the
                // fragment is gone is ignored, which also leaves the loading dialog open.
                private ConsumeListener createCallback() {
                    return new ConsumeListener() {
                        @Override
                        public void finish(Result<KSConsumeEntity> result) {
                            Logger.debug(TAG, "pay status:" + result.getCode());

                            if (fragmentRef.get() != null) {
                                ConsumeFragment fragment = fragmentRef.get();

                                Resources resources = fragment.getViews().getHostActivity().getResources();
                                // Codes 0 and 6 both go down the success path; every other code
                                // goes to onFailure.
                                if (result.getCode() == 0 ||
                                        result.getCode() == 6) {

                                    // For QR payment the bitmap is built from the result's consume
                                    // entity, which onSuccess then puts in the model.
                                    if (!fragment.getModel().isQrCodePay()) {
                                        onSuccess(result);
                                    } else {
                                        //如果是二维码支付则先生成一个二维码
                                        if (QrPaymentModel.createQrBitmap(result.getData()) == null) {
                                            // When no QR bitmap can be built from the result's
                                            // entity, the message is replaced with the localized
                                            // nox_error_qrcode_illegal text, so onFailure shows
                                            // that text instead of the server's message.
                                            result.setMessage(resources.getString(
                                                            ResourceUtils.getStringId(
                                                                    fragment.getViews().getHostActivity(),
                                                                    "nox_error_qrcode_illegal"
                                                            )
                                                    )
                                            );
                                            onFailure(result);
                                        } else {
                                            onSuccess(result);
                                        }
                                    }
                                } else {
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                // Shows the loading dialog with the localized nox_msg_paying string.
                public void showPaying() {
                    ConsumeFragment fragment = fragmentRef.get();
                    Resources resources = fragment.getViews().getHostActivity().getResources();
                    fragment.getDialogHelper().showLoading(resources.getString(ResourceUtils.getStringId(fragment.getViews().getHostActivity(), "nox_msg_paying")));
                }

                public void onFailure(Result<KSConsumeEntity> result) {
                    String content = "";
                    // For codes 10162, 10163 and 10164 the dialog shows getDetailMessage(); for
                    // any other code it shows getMessage(). For example, code 10163 shows the
                    // detail text, while code 500 shows the plain message.
                    if (result.getCode() == 10162
                            || result.getCode() == 10163
                            || result.getCode() == 10164)
                        content = result.getDetailMessage();
                    else
                        content = result.getMessage();

                    // Shows the error, then hides the loading dialog opened by showPaying, then
                    // reports the result to the host activity.
                    fragmentRef.get().getDialogHelper().showError(content);
                    fragmentRef.get().getDialogHelper().hideLoading();
                    fragmentRef.get().getViews().getHostActivity().onPayResult(result);
                }
            };
        }

        return payTask;
    }
}
