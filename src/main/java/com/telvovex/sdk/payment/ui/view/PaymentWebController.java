/*
 * Drives a web payment page and the "paying" wait that follows it. create wires the params, a
 * fresh countdown state, a loader and a loading dialog. showWebPage then opens the pay URL. The
 * callback from createResultCallback starts a one-second countdown on the shared handler, and at
 * zero the countdown dismisses the dialog and closes the loader. closeWithResult ends the same
 * flow early by removing that countdown task first.
 */
package com.telvovex.sdk.payment.ui.view;

import android.content.res.Resources;

import com.telvovex.sdk.common.ui.handler.UiHandler;
import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.payment.ui.controller.PayParams;
import com.telvovex.sdk.payment.ui.model.PayCountdownState;
import com.telvovex.sdk.payment.ui.presenter.PayLoader;
import com.telvovex.sdk.share.callback.PayResultCallback;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSCommonEntity;
import com.zwxpay.android.h5_library.manager.WebViewManager;

public class PaymentWebController {
    private static final String TAG = PaymentWebController.class.getName();
    private PayCountdownState countdownState;
    private PayParams payParams;
    private DialogHintHelper loadingDialog;
    private PayLoader payLoader;
    private WebViewManager webManager;
 
    private Runnable countdownTask;

    /**
     * Posts and removes the countdown task. Removal in closeWithResult matches the posted task
     * only because getCountdownTask keeps handing back one cached Runnable.
     */
    private UiHandler handler = new UiHandler(this);

    /**
     * showWebPage and both callbacks read countdownState, payLoader and loadingDialog, which are
     * set only here, so a controller built with the bare constructor leaves them null.
     */
    public static PaymentWebController create(PayParams payParams) {
        PaymentWebController controller = new PaymentWebController();
        controller.setPayParams(payParams);
        controller.setCountdownState(new PayCountdownState());
        controller.setPayLoader(new PayLoader(controller));
        controller.setLoadingDialog(DialogHintHelper.getInstance(payParams.getActivity()));
        return controller;
    }
    
    public void showWebPage(){
    	// A new WebViewManager is created on each call and replaces the field, which both close
    	// paths later use to dismiss its loading.
    	webManager = new WebViewManager(getPayParams().getActivity(),true);
    	String payUrl = countdownState.getPayUrl();
        // When the countdown state holds no pay URL, a fixed fallback address is loaded instead.
        if (!FormatUtils.isNotEmpty(payUrl)) {
            payUrl = "http://promo.example/404";
        }
        webManager.showWebView(payUrl);
    }

    public void setLoadingDialog(DialogHintHelper loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setCountdownState(PayCountdownState countdownState) {
        this.countdownState = countdownState;
    }

    public void setPayLoader(PayLoader payLoader) {
        this.payLoader = payLoader;
    }


    public void closeWithResult(final PayResultCallback callback) {
        // The paying countdown stops here, so it cannot close the page a second time.
        handler.removeCallbacks(getCountdownTask());
        // payLoader.onClose and the caller's callback run only after the dialog has finished
        // dismissing.
        this.loadingDialog.dismiss(new DialogCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            	payLoader.onClose();
                // Without a web manager, neither its loading is dismissed nor the callback
                // invoked. When the callback is invoked, it receives a null result.
                if(null != webManager ){
                	webManager.dismissMyLoading();
                	if (null != callback) {
                		callback.finish(null);
	                }
                }
            }
        });
    }

    /**
     * The returned callback ignores its result and switches into the paying state. It shows a
     * loading message from a string resource, seeds the countdown from an integer resource and
     * posts the first tick one second later.
     */
    public PayResultCallback createResultCallback() {
        return new PayResultCallback() {
            @Override
            public void finish(Result<KSCommonEntity> ksResult) {
                payLoader.onPaying();
                Resources resources = payParams.getActivity().getResources();
                loadingDialog.showLoading(resources.getString(ResourceUtils.getStringId(payParams.getActivity(), "nox_msg_paying")));

                // Example: a resource value of 3 ticks at 1 s (3→2), 2 s (2→1) and 3 s (1→0). The
                // tick at 4 s sees zero and closes, about one second after the count runs out.
                countdownState.setCountdown(resources.getInteger(ResourceUtils.getIntegerId(payParams.getActivity(), "nox_wechat_pay_close_time")));
                handler.postDelayed(getCountdownTask(), 1000);
            }
        };
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    /**
     * Created lazily once and cached, so every post and every removeCallbacks refer to the same
     * instance.
     */
    public Runnable getCountdownTask() {
        if (null == countdownTask) {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                	// Each tick re-posts itself while the count is positive. A zero or negative
                	// count ends the loop.
                	if(countdownState.getCountdown() > 0){
                		countdownState.setCountdown(countdownState.getCountdown() -1);
                		handler.postDelayed(this, 1000);
                	}else{
                		// Running out dismisses the dialog, then closes the loader and the web
                		// manager's loading. No result callback is called on this path.
                		loadingDialog.dismiss(new DialogCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onEnd() {
                            	payLoader.onClose();
                            	webManager.dismissMyLoading();
                            }
                        });
                	}
                }
            };
        }
        return countdownTask;
    }

    /**
     * 获取支付参数
     *
     * @return 支付参数
     */
    public PayParams getPayParams() {
        return payParams;
    }

    /**
     * 获取倒计时状态
     *
     * @return 倒计时状态
     */
    public PayCountdownState getCountdownState() {
        return countdownState;
    }

    public DialogHintHelper getLoadingDialog() {
        return loadingDialog;
    }
}
