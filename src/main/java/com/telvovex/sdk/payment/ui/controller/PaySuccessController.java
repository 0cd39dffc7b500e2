package com.telvovex.sdk.payment.ui.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.payment.ui.view.PaySuccessFragment;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSConsumeEntity;

/**
 * The type Pay success controller.
 */
public class PaySuccessController {

	private NoxActivity activity;
	private PaySuccessFragment paySuccessFragment;
	private ImageView iconBack;
	private TextView titleView;

	/**
	 * Create pay success controller.
	 *
	 * @param activity the activity
	 * @return the pay success controller
	 */
	public static PaySuccessController create(NoxActivity activity) {
		// The order matters. initViews reads the title layout from the activity, so the activity
		// is set first. The fragment is made last, once the title views are found.
		final PaySuccessController controller = new PaySuccessController();
		controller.setActivity(activity);
		controller.initViews();
		controller.setFragment(PaySuccessFragment.newInstance(controller));
		return controller;
	}

	private void initViews() {
		final RelativeLayout layout = this.activity.getTitleBar();
		this.iconBack = (ImageView) layout.findViewById(ResourceUtils.getId(this.activity, "icon_back"));
		// The success page never shows the back arrow in the title bar.
		this.iconBack.setVisibility(View.GONE);

		this.titleView = (TextView) layout.findViewById(ResourceUtils.getId(this.activity, "title"));
	}

	/**
	 * Close.
	 */
	public void close() {
		// This ends the whole activity. The other payment pages only pop their fragment.
		this.activity.finish();
	}

	/**
	 * Query pay result.
	 *
	 * @param paymentId the payment id
	 */
	public void queryPayResult(long paymentId) {
		// The query runs through a new PaymentQueryController made for this activity.
		PaymentQueryController.create(activity).queryPayment(paymentId, new DialogCallback() {
			@Override public void onSuccess() {
				// Only a successful query refreshes the balance. A failure leaves the page as it
				// is.
				paySuccessFragment.refreshBalance();
			}

			@Override public void onFailure() {

			}
		});
	}

	/**
	 * Show success.
	 *
	 * @param paymentId     the payment id
	 * @param consumeEntity the consume entity
	 */
	public void showSuccess(long paymentId, KSConsumeEntity consumeEntity) {
		// The payment id and consume entity go into the model before the fragment replaces the
		// content of fragment_root.
		paySuccessFragment.getModel().setPaymentId(paymentId);
		paySuccessFragment.getModel().setConsumeEntity(consumeEntity);
		DialogUtils.replaceFragment(this.activity, ResourceUtils.getId(this.activity, "fragment_root"), this.paySuccessFragment);
	}

	/**
	 * Sets fragment.
	 *
	 * @param paySuccessFragment the pay success fragment
	 */
	public void setFragment(PaySuccessFragment paySuccessFragment) {
		this.paySuccessFragment = paySuccessFragment;
	}

	/**
	 * Gets activity.
	 *
	 * @return the activity
	 */
	public NoxActivity getActivity() {
		return this.activity;
	}

	/**
	 * Sets activity.
	 *
	 * @param activity the activity
	 */
	public void setActivity(NoxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Gets title view.
	 *
	 * @return the title view
	 */
	public TextView getTitleView() {
		return this.titleView;
	}
}
