/*
 * Runs in-app payments. A consume request is checked, shown in a dialog and finished through
 * exitConsume. directPay lowers the order price by a voucher, a discount or exclusive credit, then
 * by the balance, and recharges only what is still owed before submitting. Recharge and pay-result
 * outcomes from PayManager are posted as messages to a ContextHandler, which releases the pay
 * service on failures and dispatches each Envelope's result to its listener. A pending QR payment
 * leaves a JSON note holding qrcode and payOrderId on the consume; getQrCode and
 * bindPayResultService read those fields back later.
 */
package com.telvovex.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.Envelope;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.payment.error.ErrorMessages;
import com.telvovex.sdk.payment.listener.ConsumeListener;
import com.telvovex.sdk.payment.listener.PayResultListener;
import com.telvovex.sdk.payment.listener.PayThirdConsumeCallback;
import com.telvovex.sdk.payment.listener.QueryListener;
import com.telvovex.sdk.payment.listener.RechargeListener;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.analytics.Analytics;
import com.telvovex.sdk.report.SettingsStore;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.nox.client.entity.KSBalanceEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSPointLogEntity;
import com.nox.client.entity.KSRechargeEntity;
import com.nox.client.entity.KSThirdConsumeEntity;
import com.nox.client.entity.KSUserEntity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handler, context, settings, apiClient, tracker, getUser and getAppEntity are not declared here
 * and are used as inherited from BaseContext.
 */
public class PaymentContext extends BaseContext {
    private UserContext userContext;

    private WealthContext wealthContext;

    private PayManager payManager;

    public PaymentContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        // ContextHandler calls Handler's no-argument constructor, so it binds to the constructing
        // thread's Looper, and every message posted below runs on that thread.
        handler = new ContextHandler(this);
        // Both contexts are looked up by key once and cast; an object of another type registered
        // under a key fails here with ClassCastException.
        userContext = (UserContext) ServiceLocator.get("user_context");
        wealthContext = (WealthContext) ServiceLocator.get("wealth_context");
        payManager = new PayManager(this, context, parentContext.getAppEntity());
    }

    /**
     * Runs only from message 203, posted by consume(). When the dialog finishes, its code and
     * entity go to exitConsume, with no extra listener and the envelope's listener as the final
     * one.
     */
    private void showConsumeDialog(final Envelope<KSConsumeEntity> envelope) {
        Logger.info("bingfatest", envelope.getData().getGoodsTitle());
        DialogLauncher.getInstance().openConsume(context, envelope.getData(), new FinishCallback<KSConsumeEntity>() {

            @Override
            public void finish(Result<KSConsumeEntity> result) {
                Logger.info("noxContext", "exitConsume");
                // The cast holds for the shown sender, because consume() is the only code posting
                // 203 and it always wraps a ConsumeListener.
                exitConsume(result.getCode(), result.getData(), null, (ConsumeListener) envelope.getListener());
            }

        });

    }

    // Evaluates the expression with "money" bound to the given value; 0 for an empty expression or on error
    public long evaluateCoin(long moneyValue, String expressionValue) {
        BigDecimal retMoney = new BigDecimal(0);
        long retVal = 0L;
        if (expressionValue == null || expressionValue.equals("")) {
            return retVal;
        }
        try {
            // The expression may use only the variable money; any other unknown name makes build
            // throw, and the method then returns 0.
            Expression expression = new ExpressionBuilder(expressionValue).variable("money").build();
            expression.setVariable("money", moneyValue);
            // Rounded to the 15 significant digits a double holds, so 100*0.29 gives 29, not
            // 28.999999999999996.
            retMoney = new BigDecimal(expression.evaluate()).round(new MathContext(15));
            retMoney.setScale(0, RoundingMode.DOWN);
        } catch (Exception ex) {
        }
        // longValue drops the fraction toward zero. For example, money 10 with "money/3" gives
        // 3.33333333333333, which is returned as 3; a result of -2.5 is returned as -2.
        retVal = retMoney.longValue();
        return retVal;
    }

    /**
     * Returns the "qrcode" field of the note's JSON. Returns null when consume or its note is null,
     * or the note has no such field.
     */
    public String getQrCode(KSConsumeEntity consume) {
        String retCode = null;
        if (consume != null && consume.getNote() != null) {
            try {
                JSONObject obj = new JSONObject(consume.getNote());
                // getString throws when the key is missing, and so does parsing a note that is not
                // JSON, so retCode stays null. A note cleared to "" by exitConsume also fails to
                // parse and yields null.
                retCode = obj.getString("qrcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return retCode;
        }
        return retCode;
    }

    // Finish PayService
    public void releasePayService() {
        this.payManager.release();
    }

    public void queryOrderStatus(int type, int orderId, QueryListener listener) {
        this.payManager.queryOrderStatus(type, orderId, listener);
    }

    /**
     * Maps the dialog code onto consumeStatus: 0 sets 2, 1509 sets 1, and any other code, such as
     * 1604, sets 3. extraListener is called at once on the caller's thread, while listener
     * receives the same entity later through message 109 on the handler's thread.
     */
    public void exitConsume(int code, KSConsumeEntity consume, ConsumeListener extraListener, ConsumeListener listener) {
        Analytics.getInstance().track("ctx_exit_consume");
        Result<KSConsumeEntity> result = new Result<KSConsumeEntity>(code);
        // A null entity is replaced so that a status and a note can still be set and reported.
        if (consume == null) {
            consume = new KSConsumeEntity();
        }

        if (code == 0) {
            consume.setConsumeStatus(2);
        } else if (code == 1509) {
            consume.setConsumeStatus(1);
        } else {
            consume.setConsumeStatus(3);
        }
        // The note is cleared before either listener sees the entity, so getQrCode on it then
        // returns null.
        consume.setNote("");
        result.setData(consume);
        if (extraListener != null) {
            extraListener.finish(result);
        }

        handler.obtainMessage(109, new Envelope<KSConsumeEntity>(code, consume, listener))
                .sendToTarget();
    }

    /**
     * Without an order id it reports 1506 and stops. Otherwise it stamps user and app fields and
     * applies at most one reduction, checked in the order voucher, discount, exclusive. It pays
     * directly when the reduced price or the balance covers the order; if not, it recharges the
     * shortfall and submits with pay type 3 once the recharge returns 0.
     */
    public void directPay(Activity activity, final KSConsumeEntity consume, KSBalanceEntity balance, KSAppUserExclusiveEntity exclusiveEntity,
            final ConsumeListener listener) {
        Analytics.getInstance().track("ctx_direct_pay");
        if (consume.getOrderId() == null) {
            Result<KSConsumeEntity> consumeResult = new Result<KSConsumeEntity>(1506);
            consumeResult.setData(consume);
            notifyResult(listener, consumeResult);
            Analytics.getInstance().track("ctx_consume_no_order");
        } else {
            consume.setUid(getUser().getUid());
            consume.setAppId(getAppEntity().getAppId());
            consume.setAppName(getAppEntity().getAppName());
            String exKey = consume.getExKey();
            String voucherKey = consume.getVoucherKey();
            Long voucherPrice = consume.getVoucherPrice();
            String disKey = consume.getDisKey();
            String disRate = consume.getDisRate();
            Long newOrderCoin = consume.getOrderCoin();
            // Preference
            if ((voucherKey != null) && (!voucherKey.equals(""))) {
                // Voucher
                newOrderCoin = wealthContext.subtractClamped(newOrderCoin, voucherPrice);
            } else if ((disKey != null) && (!disKey.equals(""))) {
                // Discount
                newOrderCoin = wealthContext.calcDiscountedPrice(newOrderCoin, disRate);
            } else if (exclusiveEntity != null && (exKey != null) && (!exKey.equals(""))) {
                // Only Exclusive
                long exCoin = exclusiveEntity.getExCoin();
                // Example: an order of 100 coins with exCoin 30 leaves 70. This branch is reached
                // only when neither voucherKey nor disKey is set and exclusiveEntity is non-null.
                newOrderCoin -= exCoin;
            }

            // A reduced price of zero or less is paid directly with no recharge, whatever the
            // balance. Otherwise the balance is tried next.
            if (newOrderCoin <= 0) {
                submitConsume(consume, getUser(), listener, 3);
            } else {
                // subtract balance
                if (balance != null) {
                    long balanceCoin = balance.getBalanceCoin();
                    // Example: with 70 left, a balance of 50 leaves 20 to recharge; a balance of
                    // 80 gives -10, so the order is submitted directly.
                    newOrderCoin -= balanceCoin;
                    if (newOrderCoin <= 0) {
                        submitConsume(consume, getUser(), listener, 3);
                        return;
                    }
                }

                // The recharge carries only the shortfall as orderMoney, plus the goods title,
                // description and payed type copied from the consume.
                KSRechargeEntity recharge = new KSRechargeEntity();
                recharge.setGoodsTitle(consume.getGoodsTitle());
                recharge.setGoodsDesc(consume.getGoodsDesc());
                recharge.setPayedType(consume.getPayedType());
                recharge.setOrderMoney(newOrderCoin);
                // The listener turns the recharge outcome into a consume result. 0 links the
                // recharge order and submits, 1604 reports 1509, 6 reports a pending QR payment,
                // and any other code is reported as a failure.
                this.recharge(activity, recharge, 2, new RechargeListener() {
                    @Override
                    public void finish(Result<KSRechargeEntity> result) {
                        if (result.getCode() == 0) {
                            KSRechargeEntity rechargeResult = result.getData();
                            // Set before submit, so the entity handed to payManager.submit carries
                            // the recharge order id.
                            consume.setRechargeOrderId(rechargeResult.getOrderId());
                            payManager.submit(consume, 3, listener);
                        } else if (result.getCode() == 1604) {
                            Analytics.getInstance().track("ctx_cancel_consume");
                            // Cancellation reaches the caller as 1509 with the message text for
                            // 1604, the same mapping bindPayResultService uses.
                            Result<KSConsumeEntity> consumeResult = new Result<KSConsumeEntity>(1509, ErrorMessages.getMessage(1604));
                            consumeResult.setData(consume);

                            notifyResult(listener, consumeResult);
                            settings.log(settings.createPointLog(SettingsStore.LogType.CONSUME,
                                    KSPointLogEntity.NoxActionStatus.CANCEL, "orderId=" + consume.getOrderId()));

                        } else if (result.getCode() == 6) {
                            Analytics.getInstance().track("ctx_waiting_consume");
                            Result<KSConsumeEntity> valueResult = new Result<KSConsumeEntity>(6);
                            KSRechargeEntity rechargeResult = result.getData();
                            String tmpNote = "";
                            try {
                                // getQrCode later reads qrcode from this note, and
                                // bindPayResultService reads payOrderId to rebuild the recharge.
                                JSONObject obj = new JSONObject();
                                obj.put("qrcode", rechargeResult.getNote());
                                obj.put("payOrderId", rechargeResult.getOrderId());
                                tmpNote = obj.toString();
                            } catch (JSONException e) {

                            }

                            // If building the JSON threw, tmpNote is still "", and the note
                            // becomes empty.
                            consume.setNote(tmpNote);
                            valueResult.setData(consume);
                            notifyResult(listener, valueResult);
                        } else {
                            Analytics.getInstance().track("ctx_fail_consume");
                            Result<KSConsumeEntity> valueResult = new Result<KSConsumeEntity>();
                            int code = result.getCode();
                            valueResult.setCode(code);
                            String message = result.getMessage();
                            // For codes 10162 to 10164 the detail message replaces the plain
                            // message.
                            if (code == 10162 || code == 10163 || code == 10164) {
                                message = result.getDetailMessage();
                            }
                            valueResult.setMessage(message);
                            valueResult.setData(consume);
                            notifyResult(listener, valueResult);
                        }

                    }
                });
            }

        }
    }

    /**
     * Wraps the caller's listener so that each PayManager outcome is posted to the handler rather
     * than delivered directly. 1614 and 1611 copy payment fields and post 110, which binds the pay
     * result. 6 also copies the note and posts 112, which dispatches at once. 1612 and any
     * unlisted code post 108, which releases the pay service first.
     */
    public void recharge(Activity activity, final KSRechargeEntity rechargeEntity, int op, RechargeListener listener) {
        RechargeListener callback = new RechargeListener() {
            @Override
            public void finish(Result<KSRechargeEntity> result) {
                if (result.getCode() == 1614) {
                    Analytics.getInstance().track("ctx_success_money_recharge");
                    KSRechargeEntity tmpEntity = result.getData();
                    // Fields are copied onto the caller's rechargeEntity rather than replacing it,
                    // so the envelope holds the very object the caller passed in.
                    rechargeEntity.setPayedStatus(tmpEntity.getPayedStatus());
                    rechargeEntity.setPayedMoney(tmpEntity.getPayedMoney());
                    rechargeEntity.setOrderMoney(tmpEntity.getOrderMoney());
                    rechargeEntity.setOrderCoin(tmpEntity.getOrderCoin());
                    // The envelope keeps code 1614, and bindPayResult receives it together with
                    // the caller's listener.
                    handler.obtainMessage(110, new Envelope<KSRechargeEntity>(result.getCode(), rechargeEntity, listener))
                            .sendToTarget();
                } else if (result.getCode() == 6) {
                    KSRechargeEntity tmpEntity = result.getData();
                    rechargeEntity.setPayedStatus(tmpEntity.getPayedStatus());
                    rechargeEntity.setPayedMoney(tmpEntity.getPayedMoney());
                    rechargeEntity.setOrderMoney(tmpEntity.getOrderMoney());
                    rechargeEntity.setOrderCoin(tmpEntity.getOrderCoin());
                    rechargeEntity.setNote(tmpEntity.getNote());
                    Analytics.getInstance().track("ctx_success_qr_code_recharge_" + tmpEntity.getPayedType());
                    handler.obtainMessage(112, new Envelope<KSRechargeEntity>(6, rechargeEntity, listener))
                            .sendToTarget();
                } else if (result.getCode() == 1612) {
                    Analytics.getInstance().track("ctx_cancel_money_recharge");

                    apiClient.reportCode("20");
                    settings.log(settings.createPointLog(SettingsStore.LogType.RECHARGE,
                            KSPointLogEntity.NoxActionStatus.CANCEL, "orderId=" + rechargeEntity.getOrderId()));
                    tracker.track("recharge", "cancel");
                    // The caller sees 1604 here, never 1612. directPay and bindPayResultService test
                    // for 1604 to detect cancellation.
                    handler.obtainMessage(108, new Envelope<KSRechargeEntity>(1604, rechargeEntity, listener))
                            .sendToTarget();
                } else if (result.getCode() == 1611) {
                    Analytics.getInstance().track("ctx_fail_money_recharge");

                    KSRechargeEntity tmpEntity = result.getData();
                    rechargeEntity.setPayedStatus(tmpEntity.getPayedStatus());
                    rechargeEntity.setPayedMoney(tmpEntity.getPayedMoney());
                    rechargeEntity.setOrderMoney(tmpEntity.getOrderMoney());
                    rechargeEntity.setOrderCoin(tmpEntity.getOrderCoin());
                    result.setData(rechargeEntity);
                    handler.obtainMessage(110, new Envelope<KSRechargeEntity>(result.getCode(), rechargeEntity, listener))
                            .sendToTarget();
                } else {
                    Analytics.getInstance().track("ctx_error_money_recharge");
                    // The envelope carries the detail message and the raw code, so the listener
                    // gets them only after the pay service is released.
                    handler.obtainMessage(108,
                            new Envelope<KSRechargeEntity>(result.getCode(), result.getDetailMessage(), rechargeEntity, listener)).sendToTarget();
                }

            }
        };

        payManager.recharge(activity, rechargeEntity, op, callback);
    }

    /**
     * Reached from message 110 after a 1614 or 1611 recharge outcome, and from
     * bindPayResultService; it only forwards the envelope.
     */
    public void bindPayResult(Envelope<KSRechargeEntity> envelope) {
        // bind payService
        Logger.info("NoxPaymentContext", "bindPayResultService");
        payManager.bindPayResult(envelope);
    }

    public void queryConsumeRebate(PayResultListener listener) {
        payManager.queryConsumeRebate(listener);
    }

    /**
     * Checks run in order. A logged-out user gets 1003 even for a zero price; a price of zero or
     * less gives 1510; a required phone binding gives 1509. Only when all checks pass is message
     * 203 posted to open the dialog.
     */
    public void consume(KSConsumeEntity consume, ConsumeListener listener) {
        Analytics.getInstance().track("ctx_start_consume");
        Logger.debug("startConsume", "begin");
        if (!userContext.isLoggedIn()) {
            Result<KSConsumeEntity> result = new Result<KSConsumeEntity>(1003);
            result.setData(consume);
            notifyResult(listener, result);
        } else if (consume.getOrderCoin() <= 0) {
            Result<KSConsumeEntity> result = new Result<KSConsumeEntity>(1510, ErrorMessages
                    .getMessage(1510));
            result.setData(consume);
            notifyResult(listener, result);
            Analytics.getInstance().track("ctx_illegal_consume");
        } else if (userContext.needsBindTel()) {
            Result<KSConsumeEntity> result = new Result<KSConsumeEntity>(1509);
            result.setData(consume);
            notifyResult(listener, result);
        } else {
            handler.obtainMessage(203, new Envelope<KSConsumeEntity>(consume, listener)).sendToTarget();
        }
    }

    public void submitConsume(KSConsumeEntity consume, KSUserEntity user, ConsumeListener listener, int payType) {
        Analytics.getInstance().track("ctx_submit_consume");
        // The user's dynamic code goes through ConsumeListener's static setter before the submit
        // call, so user must be non-null or this line throws NullPointerException.
        ConsumeListener.setDynamicCode(user.getDynamicCode());

        payManager.submit(consume, payType, listener);
    }

    public void startThirdConsume(KSThirdConsumeEntity consume, PayThirdConsumeCallback listener) {
        payManager.thirdConsume(consume, listener);
    }

    /**
     * An entity that already has an order id is reported back at once with code 0. Only an entity
     * without one is sent to payManager.consume with type 1.
     */
    public void consumeOrder(KSConsumeEntity consume, ConsumeListener listener) {
        if (consume.getOrderId() != null) {
            Analytics.getInstance().track("ctx_consume_no_order");
            Result<KSConsumeEntity> value = new Result<KSConsumeEntity>(0);
            value.setData(consume);
            notifyResult(listener, value);
        } else {
            payManager.consume(1, consume, listener);
        }
    }

    /**
     * Rebuilds a recharge for a consume whose QR payment is pending, then binds for its result
     * under code 6. On success it submits with pay type 3, except for payedType 50, which reports
     * 0 directly. Cancellation 1604 becomes 1509, and each path that does not submit releases the
     * pay service.
     */
    public void bindPayResultService(final KSConsumeEntity consume, final ConsumeListener listener) {
        KSRechargeEntity recharge = new KSRechargeEntity();
        recharge.setGoodsTitle(consume.getGoodsTitle());
        recharge.setGoodsDesc(consume.getGoodsDesc());
        recharge.setOrderMoney(consume.getOrderCoin());
        recharge.setPayedType(consume.getPayedType());
        String note = consume.getNote();
        if (note != null) {
            try {
                // An empty note, a note that is not JSON or one without payOrderId leaves both
                // order ids unset, since the exception is swallowed.
                if (!note.equals("")) {
                    JSONObject orderObj = new JSONObject(note);

                    String orderId = orderObj.getString("payOrderId");
                    recharge.setOrderId(orderId);
                    consume.setRechargeOrderId(orderId);
                }
            } catch (JSONException ex) {

            }
        }

        final Integer payedType = consume.getPayedType();
        // Because this runs after the note is parsed, payedType 50 replaces any payOrderId taken
        // from the note with the consume's own order id, and also copies extraA and extraB.
        if (payedType != null && payedType.equals(50)) {
            recharge.setOrderId(consume.getOrderId());
            recharge.setExtraA(consume.getExtraA());
            recharge.setExtraB(consume.getExtraB());
        }

        consume.setAppId(getAppEntity().getAppId());
        consume.setAppName(getAppEntity().getAppName());

        RechargeListener valueListener = new RechargeListener() {

            @Override
            public void finish(Result<KSRechargeEntity> result) {
                if (result.getCode() == 0) {
                    Logger.info("NoxPaymentContext", "OnRechargeListener success");
                    if (payedType != null && payedType.equals(50)) {
                        Logger.info("NoxPaymentContext", "Third Consume success");
                        Result<KSConsumeEntity> value = new Result<KSConsumeEntity>(0);
                        value.setData(consume);
                        notifyResult(listener, value);
                        releasePayService();
                    } else {
                        Logger.info("NoxPaymentContext", "Do Submit Consume");
                        payManager.submit(consume, 3, listener);
                    }
                } else if (result.getCode() == 1604) {
                    Logger.info("NoxPaymentContext", "Consume Cancel");
                    Analytics.getInstance().track("ctx_cancel_consume");
                    Result<KSConsumeEntity> consumeResult = new Result<KSConsumeEntity>(1509);
                    consumeResult.setData(consume);

                    notifyResult(listener, consumeResult);
                    releasePayService();
                } else {
                    Logger.info("NoxPaymentContext", "Consume Fail");
                    Analytics.getInstance().track("ctx_fail_consume");
                    Result<KSConsumeEntity> consumeResult = new Result<KSConsumeEntity>(result.getCode());
                    consumeResult.setMessage(result.getMessage());
                    consumeResult.setData(consume);

                    notifyResult(listener, consumeResult);
                    releasePayService();
                }
            }

        };
        bindPayResult(new Envelope<KSRechargeEntity>(6, recharge, valueListener));
    }

    /**
     * Being a static nested class that holds only a WeakReference, it does not keep the
     * PaymentContext reachable while messages wait in the queue.
     */
    static class ContextHandler extends Handler {
        WeakReference<PaymentContext> contextRef;

        public ContextHandler(PaymentContext noxContext) {
            contextRef = new WeakReference<PaymentContext>(noxContext);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            PaymentContext context = contextRef.get();
            switch (what) {
            case 203:
                // If the context has been collected, messages 203 and 110 are dropped silently,
                // and their listener is never called.
                if (context != null) context.showConsumeDialog((Envelope<KSConsumeEntity>) msg.obj);
                break;
            case 110:
                if (context != null) context.bindPayResult((Envelope<KSRechargeEntity>) msg.obj);
                break;
            // Messages 112 and 109 need only the envelope, so they dispatch even after the context
            // has been collected.
            case 112:
                final Envelope<KSRechargeEntity> qrEnvelope = (Envelope<KSRechargeEntity>) msg.obj;
                qrEnvelope.dispatch(qrEnvelope.toResult());
                break;
            case 108:
                // release the pay service before reporting the failure
                Envelope<KSRechargeEntity> errEnvelope = (Envelope<KSRechargeEntity>) msg.obj;
                // If the context is gone, the release is skipped but the listener is still told
                // the result.
                if (context != null) context.releasePayService();
                errEnvelope.dispatch(errEnvelope.toResult());
                break;
            case 109:
                final Envelope<KSConsumeEntity> exitEnvelope = (Envelope<KSConsumeEntity>) msg.obj;
                exitEnvelope.dispatch(exitEnvelope.toResult());
                break;
            }
        }
    }
}
