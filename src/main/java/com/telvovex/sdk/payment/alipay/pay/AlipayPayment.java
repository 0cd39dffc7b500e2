/*
 * Starts an Alipay payment for a recharge and reports the outcome to a PayCallback. pay fills
 * PayParams, builds the order string with AlipayOrderBuilder, then runs the blocking PayTask.pay
 * call on a new thread. That thread parses the returned text with PayResult and wraps it in a
 * Result carrying the recharge. It then posts the Result to ResultHandler, which turns message
 * code 0, 1 or 2 into onSuccess, onFailure or onCancel. A PayException while building the order is
 * reported as a failure through the same handler.
 */
package com.telvovex.sdk.payment.alipay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.telvovex.sdk.analytics.Analytics;
import com.telvovex.sdk.common.callback.PayCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.payment.alipay.model.PayParams;
import com.telvovex.sdk.payment.alipay.model.PayResult;
import com.telvovex.sdk.payment.channel.alipay.order.AlipayOrderBuilder;
import com.telvovex.sdk.payment.channel.base.pay.BasePayment;
import com.telvovex.sdk.payment.exception.PayException;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSRechargeEntity;

public class AlipayPayment extends BasePayment
{
    public AlipayPayment(Activity activity)
    {
        super(activity);
    }

    @Override
    public void pay(KSRechargeEntity recharge, PayCallback<KSRechargeEntity> callback)
    {
        Analytics.getInstance().track("pa_pay_alipay");
        
        PayParams params = new PayParams();
        params.setNotifyUrl("http://pay.example/ws/alipay/notify");
        params.setRecharge(recharge);
        
        AlipayOrderBuilder orderBuilder = new AlipayOrderBuilder();
        orderBuilder.setParams(params);
        
        // The handler binds to the Looper of the thread calling pay, so pay must run on a thread
        // that has a Looper, and callbacks are delivered on that thread.
        ResultHandler resultHandler = new ResultHandler(callback);
        try
        {
            final String orderInfo = orderBuilder.build();
            Runnable payRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口
                    String result = alipay.pay(orderInfo, true);
                    
                    Logger.info("AlipayManager", "alipay result=" + result);
                    PayResult payResult = new PayResult(result);
                    
                Result<KSRechargeEntity> ksResult = new Result<KSRechargeEntity>();
                // The code is the Alipay status from PayResult, for example 9000 or 6001. Results
                // from the pay call carry type 1, and order-building errors carry type 3.
                ksResult.setCode(payResult.getStatus());
                ksResult.setMessage(payResult.getMessage());
                ksResult.setData(recharge);
                ksResult.setType(1);
                
                // Success needs status 9000 and a verified signature. A 9000 with a failed
                // signature goes to the failure branch, 6001 is reported as a cancel, and every
                // other code is a failure.
                if (payResult.getStatus() == 9000 && payResult.getSignValid())
                {
                    resultHandler.obtainMessage(0, ksResult).sendToTarget();
                }
                else if (payResult.getStatus() == 6001)
                {
                	resultHandler.obtainMessage(2, ksResult).sendToTarget();
                }
                else
                {
                	resultHandler.obtainMessage(1, ksResult).sendToTarget();
                }
            }
        };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
        catch (PayException e)
        {
            Analytics.getInstance().track("pa_pay_alipay_order_error");
        	e.printStackTrace();
        	
        	// No data is set here, so the failure Result reaches the callback without the
        	// recharge.
        	Result<KSRechargeEntity> ksResult = new Result<KSRechargeEntity>();
        	ksResult.setCode(e.getCode());
        	ksResult.setMessage(e.getMessage());
        	ksResult.setType(3);
        	
        	resultHandler.obtainMessage(1, ksResult).sendToTarget();
        }
    }

    /**
     * Declared static, so it keeps no reference to the AlipayPayment instance, only the callback.
     */
    static class ResultHandler extends Handler
    {
        PayCallback<KSRechargeEntity> callback;

        public ResultHandler(PayCallback<KSRechargeEntity> callback)
        {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            // The cast holds because pay posts only Result<KSRechargeEntity> objects; codes other
            // than 0, 1 and 2 are ignored.
            Result<KSRechargeEntity> ksResult = (Result<KSRechargeEntity>) msg.obj;
            switch (what)
            {
            case 0:
                callback.onSuccess(ksResult);
                break;
            case 1:
                callback.onFailure(ksResult);
                break;
            case 2:
                callback.onCancel(ksResult);
                break;
            default:
            	break;
            }
        }
    }
}
