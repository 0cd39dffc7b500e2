package com.telvovex.sdk.payment.ui.controller;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.QrPaymentFragment;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSConsumeEntity;

/**
 * The type Qr payment controller.
 */
public class QrPaymentController {

	private static final String TAG = QrPaymentController.class.getName();

	private QrPaymentFragment fragment;
	private NoxActivity activity;
	private ImageView iconBack;
	private ProgressBar progressBar;
	private TextView titleView;

	/**
	 * Create qr payment controller.
	 *
	 * @param activity the activity
	 * @return the qr payment controller
	 */
	public static QrPaymentController create(NoxActivity activity) {
		// initViews reads the title layout from the activity, so the activity must be set before
		// it. The fragment is created last, after the title views are found.
		final QrPaymentController controller = new QrPaymentController();
		controller.setActivity(activity);
		controller.initViews();
		controller.setFragment(QrPaymentFragment.newInstance(controller));
		return controller;
	}

	private void initViews() {
		final RelativeLayout layout = this.activity.getTitleBar();

		this.iconBack = (ImageView) layout.findViewById(ResourceUtils.getId(this.activity, "icon_back"));
		this.progressBar = (ProgressBar) layout.findViewById(ResourceUtils.getId(this.activity, "progress_bar"));
		this.titleView = (TextView) layout.findViewById(ResourceUtils.getId(this.activity, "title"));
	}

	/**
	 * Close.
	 */
	public void close() {
		// Closing pops only this fragment and goes back to the page beneath it. The activity stays
		// open.
		DialogUtils.closeFragment(this.activity);
	}

	/**
	 * Sets fragment.
	 *
	 * @param fragment the fragment
	 */
	public void setFragment(QrPaymentFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Show qr code.
	 *
	 * @param consumeEntity the consume entity
	 * @param expired       the expired
	 */
	public void showQrCode(KSConsumeEntity consumeEntity, long expired) {

		// Both values go into the model before the fragment is swapped into fragment_root. The
		// expired argument is stored unchanged as the expire time.
		this.fragment.getModel().setConsumeEntity(consumeEntity);
		this.fragment.getModel().setExpireTime(expired);
		DialogUtils.replaceFragment(this.activity, ResourceUtils.getId(this.activity, "fragment_root"), this.fragment);
	}

	/**
	 * Gets activity.
	 *
	 * @return the activity
	 */
	public NoxActivity getActivity() {
		return activity;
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
	 * Gets icon back.
	 *
	 * @return the icon back
	 */
	public ImageView getIconBack() {
		return iconBack;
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
