/*
 * Shows the QR code, pay type, guide text and expiry time held in QrPaymentModel, which must be
 * filled through getModel before the fragment is created, because onCreate already reads it.
 * onCreate starts two things: poll, which keeps asking PaymentContext for the payment result, and
 * a main-thread timer set for the model's expiry time. Both can end in onPayEnd, which opens the
 * success page, marks the code expired or shows an error, and then always passes the result on to
 * the activity. onDestroy cancels the timer and releases the pay service.
 */
package com.telvovex.sdk.payment.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.payment.error.ErrorMessages;
import com.telvovex.sdk.payment.listener.ConsumeListener;
import com.telvovex.sdk.payment.ui.controller.PaySuccessController;
import com.telvovex.sdk.payment.ui.controller.QrPaymentController;
import com.telvovex.sdk.payment.ui.model.QrPaymentModel;
import com.telvovex.sdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The scan-to-pay page: the QR code of the order's waiting top-up, to scan with Alipay or WeChat.
 * It waits for the top-up to be paid until the code expires; paid goes on to the success page.
 */
public class QrPaymentFragment extends CommonFragment {
    private QrPaymentController controller;
    private final QrPaymentModel model = new QrPaymentModel();
    private TextView expireView;
    private ImageView qrView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the expiry runnable so that a late 1615 answer ends the wait instead of starting
     * another polling round.
     */
    private boolean expired;
    /**
     * Reports expiry with code 1615, the same code on which poll would start another round, so
     * onPayEnd shows the expired state for it.
     */
    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            expired = true;
            getPaymentContext().releasePayService();
            onPayEnd(new Result<KSConsumeEntity>(1615, ErrorMessages.getMessage(1615)));
        }
    };

    public static QrPaymentFragment newInstance(QrPaymentController controller) {
        QrPaymentFragment fragment = new QrPaymentFragment();
        fragment.controller = controller;
        return fragment;
    }

    public QrPaymentModel getModel() {
        return model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        poll();
        // The delay is the expiry time minus now: an expiry 90000 ms ahead fires in 90 s, and a
        // time already past gives a negative delay, which Handler treats as zero.
        handler.postDelayed(expiry, model.getExpireTime() - System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_fragment_qr_payment"), container, false);
        qrView = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "iv_qr_code"));
        qrView.setImageBitmap(model.getQrCode());
        ((TextView) rootView.findViewById(ResourceUtils.getId(activity, "tv_pay_type"))).setText(model.getPayTypeName(activity));
        ((TextView) rootView.findViewById(ResourceUtils.getId(activity, "tv_guide"))).setText(model.getGuideText(activity));
        expireView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "tv_expire"));
        expireView.setText(getString(ResourceUtils.getStringId(activity, "nox_qr_expire_of"),
                new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(model.getExpireTime()))));
        return rootView;
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(model.getPayTypeName(activity));
        controller.getIconBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.close();
            }
        });
    }

    /** Waits a round for the top-up (PaymentContext checks it a few times); again until the code expires. */
    private void poll() {
        getPaymentContext().bindPayResultService(model.getConsumeEntity(), new ConsumeListener() {
            @Override
            public void finish(Result<KSConsumeEntity> result) {
                // A page already removed ignores the answer and starts no new round.
                if (!isAdded()) {
                    return;
                }
                // 1615 before expiry means another round; any other code, or 1615 after expiry,
                // ends the wait.
                if (result.getCode() == 1615 && !expired) {
                    poll();
                } else {
                    onPayEnd(result);
                }
            }
        });
    }

    private void onPayEnd(Result<KSConsumeEntity> result) {
        KSConsumeEntity consume = model.getConsumeEntity();
        if (result.getCode() == 0) {
            // The order id must parse as a long; otherwise parseLong throws NumberFormatException.
            PaySuccessController.create(activity).showSuccess(Long.parseLong(consume.getOrderId()), consume);
        } else if (result.getCode() == 1615) {
            qrView.setVisibility(View.INVISIBLE);
            expireView.setText(ResourceUtils.getStringId(activity, "nox_qr_expired"));
        } else {
            DialogHintHelper.getInstance(activity).showError(result.getMessage());
        }
        // Runs for every outcome, after the page's own reaction to it.
        activity.onPayResult(result);
    }

    /** Closing the page stops the waiting. */
    @Override
    public void onDestroy() {
        // Removing the timer keeps expiry from running after the page is gone.
        handler.removeCallbacks(expiry);
        getPaymentContext().releasePayService();
        super.onDestroy();
    }

    private PaymentContext getPaymentContext() {
        return (PaymentContext) ServiceLocator.get("payment_context");
    }
}
