package com.telvovex.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvovex.sdk.common.callback.PayCallback;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.Envelope;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.payment.alipay.pay.AlipayPayment;
import com.telvovex.sdk.payment.error.ErrorMessages;
import com.telvovex.sdk.payment.listener.ConsumeListener;
import com.telvovex.sdk.payment.listener.PayResultListener;
import com.telvovex.sdk.payment.listener.PayThirdConsumeCallback;
import com.telvovex.sdk.payment.listener.QueryListener;
import com.telvovex.sdk.payment.listener.RechargeListener;
import com.telvovex.sdk.user.manager.UserManager;
import com.nox.client.entity.KSAppActiveConsumeRebateEntity;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSRechargeEntity;
import com.nox.client.entity.KSThirdConsumeEntity;

/**
 * The pay service behind PaymentContext: creates and submits consume orders, creates recharge
 * orders on the server and pays them through their channel, and waits for the server to confirm
 * a recharge. Answers reach the listeners on the main thread.
 */
public class PayManager extends BaseContext {
    /** Pay types (payedType) of a recharge. */
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT_H5 = 2;
    public static final int PAY_TYPE_ALIPAY_QR = 25;
    public static final int PAY_TYPE_WECHAT_QR = 26;

    /** payedStatus of a recharge order as the server keeps it; 0 is waiting. */
    public static final int STATUS_CANCELLED = 1;
    public static final int STATUS_PAID = 2;
    public static final int STATUS_FAILED = 3;

    private static final String SERVER = "POST:https://pay.sdkvendor.example/ws/pay/";
    private static final long POLL_INTERVAL = 2000;
    private static final int POLL_TIMES = 5;

    /** Counts release() calls; a wait begun before the last release is dropped. */
    private int releases;

    public PayManager(BaseContext owner, Context context, KSAppEntity appEntity) {
        super(owner, context, appEntity);
        handler = new Handler(Looper.getMainLooper());
    }

    /** Stops waiting for recharge confirmations: pending and in-flight checks are dropped. */
    public void release() {
        releases++;
        handler.removeCallbacksAndMessages(null);
    }

    public void queryOrderStatus(int type, int orderId, QueryListener listener) {
        KSRechargeEntity query = new KSRechargeEntity();
        query.setOrderId(String.valueOf(orderId));
        query.setPayedType(type);
        post("orderStatus/", query, listener);
    }

    /**
     * Creates the recharge order on the server, copies its answer (order id, amounts, status,
     * note) onto the given entity and pays it: Alipay through its app SDK (paid 1614, failed 1611,
     * cancelled 1612); QR and H5 types answer 6 at once, the note holding the QR payload or pay
     * page address. Other types and server errors end with their code and a detail message.
     */
    public void recharge(final Activity activity, final KSRechargeEntity recharge, int op, final RechargeListener listener) {
        final Integer type = recharge.getPayedType();
        if (type == null || (type != PAY_TYPE_ALIPAY && !isWaitingType(type))) {
            finish(listener, 1611, "不支持的支付方式", recharge);
            return;
        }
        post("recharge/", recharge, new RechargeListener() {
            @Override
            public void finish(Result<KSRechargeEntity> answer) {
                if (answer.getCode() != 0) {
                    PayManager.finish(listener, answer.getCode(), answer.getMessage(), recharge);
                    return;
                }
                copyOrder(answer.getData(), recharge);
                if (type == PAY_TYPE_ALIPAY) {
                    new AlipayPayment(activity).pay(recharge, new PayCallback<KSRechargeEntity>() {
                        @Override
                        public void onSuccess(Result<KSRechargeEntity> result) {
                            PayManager.finish(listener, 1614, result.getMessage(), recharge);
                        }

                        @Override
                        public void onFailure(Result<KSRechargeEntity> result) {
                            PayManager.finish(listener, 1611, result.getMessage(), recharge);
                        }

                        @Override
                        public void onCancel(Result<KSRechargeEntity> result) {
                            PayManager.finish(listener, 1612, result.getMessage(), recharge);
                        }
                    });
                } else {
                    PayManager.finish(listener, 6, null, recharge);
                }
            }
        });
    }

    /**
     * Waits for the server to settle the envelope's recharge order: checks its status at once and
     * then every POLL_INTERVAL ms, POLL_TIMES checks at most. Paid gives 0, cancelled 1604,
     * failed 1611, still waiting at the end 1615. An order the channel reported failed (1611) is
     * not waited for.
     */
    public void bindPayResult(Envelope<KSRechargeEntity> envelope) {
        check(envelope, releases, POLL_TIMES);
    }

    private void check(final Envelope<KSRechargeEntity> envelope, final int session, final int times) {
        final KSRechargeEntity recharge = envelope.getData();
        KSRechargeEntity query = new KSRechargeEntity();
        query.setOrderId(recharge.getOrderId());
        query.setPayedType(recharge.getPayedType());
        post("orderStatus/", query, new QueryListener() {
            @Override
            public void finish(Result<KSRechargeEntity> answer) {
                if (session != releases) {
                    return;
                }
                if (answer.getCode() != 0) {
                    envelope.dispatch(result(answer.getCode(), answer.getMessage(), recharge));
                    return;
                }
                copyOrder(answer.getData(), recharge);
                int status = recharge.getPayedStatus();
                if (status == STATUS_PAID) {
                    envelope.dispatch(result(0, null, recharge));
                } else if (status == STATUS_CANCELLED) {
                    envelope.dispatch(result(1604, ErrorMessages.getMessage(1604), recharge));
                } else if (status == STATUS_FAILED || envelope.getCode() == 1611) {
                    envelope.dispatch(result(1611, ErrorMessages.getMessage(1611), recharge));
                } else if (times > 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            check(envelope, session, times - 1);
                        }
                    }, POLL_INTERVAL);
                } else {
                    envelope.dispatch(result(1615, ErrorMessages.getMessage(1615), recharge));
                }
            }
        });
    }

    /** Asks the server for the app's consume rebate setting and gives it to the listener. */
    public void queryConsumeRebate(PayResultListener listener) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<Void, KSAppActiveConsumeRebateEntity>(this,
                SERVER + "rebate/") {
        }, null, new ResultAdapter<KSAppActiveConsumeRebateEntity>(listener));
    }

    /** Pays the consume order from the wallet, signed with the user's dynamic code. */
    public void submit(KSConsumeEntity consume, int payType, ConsumeListener listener) {
        consume.setPayType(payType);
        consume.setDynamicCode(ConsumeListener.getDynamicCode());
        post("submit/", consume, listener);
    }

    public void thirdConsume(KSThirdConsumeEntity consume, PayThirdConsumeCallback listener) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSThirdConsumeEntity, KSThirdConsumeEntity>(this,
                SERVER + "thirdConsume/") {
        }, consume, new ResultAdapter<KSThirdConsumeEntity>(listener));
    }

    /** Creates the consume order on the server; the answer carries its order id. */
    public void consume(int payType, KSConsumeEntity consume, ConsumeListener listener) {
        consume.setPayType(payType);
        post("consume/", consume, listener);
    }

    private static boolean isWaitingType(int type) {
        return type == PAY_TYPE_WECHAT_H5 || type == PAY_TYPE_ALIPAY_QR || type == PAY_TYPE_WECHAT_QR;
    }

    private static void copyOrder(KSRechargeEntity from, KSRechargeEntity to) {
        to.setOrderId(from.getOrderId());
        to.setOrderMoney(from.getOrderMoney());
        to.setOrderCoin(from.getOrderCoin());
        to.setPayedMoney(from.getPayedMoney());
        to.setPayedStatus(from.getPayedStatus());
        to.setNote(from.getNote());
    }

    private static <T> Result<T> result(int code, String message, T data) {
        return new Envelope<T>(code, message, data, null).toResult();
    }

    private static <T> void finish(FinishCallback<T> listener, int code, String message, T data) {
        listener.finish(result(code, message, data));
    }

    private void post(String action, KSRechargeEntity info, FinishCallback<KSRechargeEntity> callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSRechargeEntity, KSRechargeEntity>(this,
                SERVER + action) {
        }, info, new ResultAdapter<KSRechargeEntity>(callback));
    }

    private void post(String action, KSConsumeEntity info, FinishCallback<KSConsumeEntity> callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSConsumeEntity, KSConsumeEntity>(this,
                SERVER + action) {
        }, info, new ResultAdapter<KSConsumeEntity>(callback));
    }
}
