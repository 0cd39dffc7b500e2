package com.telvovex.sdk.payment.ui.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.SelectVoucherListFragment;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveVoucherUserEntity;

import java.util.List;

/**
 * The type Select voucher controller.
 */
public class SelectVoucherController {

	private SelectVoucherListFragment fragment;
	private NoxActivity activity;
	private ImageView iconBack;
	private ImageView rightIcon;
	private TextView titleView;
	private ProgressBar progressBar;

	/**
	 * Create select voucher controller.
	 *
	 * @param activity the activity
	 * @return the select voucher controller
	 */
	public static SelectVoucherController create(NoxActivity activity) {
		// The activity must be set before initViews reads its title layout. The fragment is made
		// last, so it gets a controller whose title views are already found.
		final SelectVoucherController controller = new SelectVoucherController();
		controller.setActivity(activity);
		controller.initViews();
		controller.setFragment(SelectVoucherListFragment.newInstance(controller));
		return controller;
	}

	private void initViews() {
		final RelativeLayout layout = this.activity.getTitleBar();
		this.iconBack = (ImageView) layout.findViewById(ResourceUtils.getId(this.activity, "icon_back"));
		this.progressBar = (ProgressBar) layout.findViewById(ResourceUtils.getId(this.activity, "progress_bar"));
		this.titleView = (TextView) layout.findViewById(ResourceUtils.getId(this.activity, "title"));
		// The right icon is taken from the shared title layout. Every exit from this page sets it
		// back to GONE.
		this.rightIcon = (ImageView) layout.findViewById(ResourceUtils.getId(this.activity, "icon_right"));
	}

	/**
	 * Clear selection.
	 */
	public void clearSelection() {
		// Clearing hides the right icon and closes the WebHost instance held for this activity. No
		// voucher is handed on.
		this.rightIcon.setVisibility(View.GONE);
		WebHost.getInstance(this.activity).close();
	}

	/**
	 * Select voucher.
	 *
	 * @param position the position
	 */
	public void selectVoucher(int position) {
		this.rightIcon.setVisibility(View.GONE);
		// A new ConsumeController is made for this activity on each selection.
		final ConsumeController consumeController = ConsumeController.create(this.activity);
		// The list position, not an amount value, is what popWithSelection receives.
		consumeController.popWithSelection(position);
	}

	/**
	 * Sets fragment.
	 *
	 * @param fragment the fragment
	 */
	public void setFragment(SelectVoucherListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Show vouchers.
	 *
	 * @param vouchers the vouchers
	 * @param total    the total
	 */
	public void showVouchers(List<KSAppActiveVoucherUserEntity> vouchers, int total) {
		// Total and vouchers are set on the model before the fragment replaces the content of
		// fragment_root.
		this.fragment.getModel().setTotalCount(total);
		this.fragment.getModel().setVouchers(vouchers);
		DialogUtils.replaceFragment(this.activity, ResourceUtils.getId(this.activity, "fragment_root"), this.fragment);
	}

	/**
	 * Dismiss page.
	 */
	public void dismissPage() {
		this.rightIcon.setVisibility(View.GONE);
		// The right icon is hidden first, then only this page is popped. The activity stays open.
		DialogUtils.closeFragment(this.activity);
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
	 * Gets activity.
	 *
	 * @return the activity
	 */
	public NoxActivity getActivity() {
		return activity;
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
		return titleView;
	}

	/**
	 * Gets right icon.
	 *
	 * @return the right icon
	 */
	public ImageView getRightIcon() {
		return rightIcon;
	}
}
