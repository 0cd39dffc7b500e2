/*
 * Receives the outcome of an external payment screen through handleActivityResult and forwards it
 * to the PayCallback given by setCallback, attaching the recharge given by setRecharge. Both
 * setters must be called before the result arrives, because without a callback the result is
 * dropped. The "pay_result" extra is matched case-insensitively: "success", "fail" and "cancel"
 * map to codes 0, 1603 and 1604, and any other value maps to 1615, reported as a cancel.
 */
package com.telvovex.sdk.payment.unionpay.activity;

import android.content.Intent;

import com.telvovex.sdk.common.activity.BaseActivity;
import com.telvovex.sdk.common.callback.PayCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSRechargeEntity;

public class UnionpayPayment extends BaseActivity {
   
    protected BaseContext context;

    protected KSRechargeEntity recharge;
    
    protected PayCallback<KSRechargeEntity> callback;


    public UnionpayPayment(BaseContext context) {
    	this.context = context;
    }
    
    @Override
    public void handleActivityResult(int requestCode, int resultCode,
    		Intent data) {

        Logger.info("UnionpayActivity", "onActivityResult");
        if (callback == null) {
            return;
        }
        
        // A null Intent produces no callback, so the caller is not notified in that case.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
            	Result<KSRechargeEntity> result = new Result<KSRechargeEntity>(0);
            	result.setMessage("支付成功！");
            	result.setData(recharge);
            	callback.onSuccess(result);
            } else if (str.equalsIgnoreCase("fail")) {
            	Result<KSRechargeEntity> result = new Result<KSRechargeEntity>(1603);
            	result.setMessage("支付失败！");
            	result.setData(recharge);
            	callback.onFailure(result);
            } else if (str.equalsIgnoreCase("cancel")) {
            	Result<KSRechargeEntity> result = new Result<KSRechargeEntity>(1604);
            	result.setMessage("用户取消了支付");
            	result.setData(recharge);
            	callback.onCancel(result);
            }
            else {
            	// Any unrecognised value is treated as a timeout with code 1615 and delivered
            	// through onCancel rather than onFailure.
            	Result<KSRechargeEntity> result = new Result<KSRechargeEntity>(1615);
            	result.setMessage("支付超时");
            	result.setData(recharge);
            	callback.onCancel(result);
            }
        }
    }
    
    public void setCallback(PayCallback<KSRechargeEntity> callback) {
        this.callback = callback;
    }
    
    public void setRecharge(KSRechargeEntity recharge) {
        this.recharge = recharge;
    }
}
