/*
 * Shows a voucher list screen inside the activity's shared title bar and its "fragment_root"
 * container. create sets the activity, looks up the title-bar views, then builds a
 * VoucherListFragment that holds this controller. The handlers hide the TabToolbar and right icon
 * before closing the fragment, closing the WebHost, or moving on to the coupon list.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.TabToolbar;
import com.telvovex.sdk.payment.ui.view.VoucherListFragment;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

public class VoucherController {

	private VoucherListFragment fragment;
	private NoxActivity activity;
	private ImageView iconBack;

	private ImageView rightIcon;
	private TextView titleView;
	private ProgressBar progressBar;
	private RelativeLayout layout;

	/**
	 * The activity must be set before initViews, which reads its title bar; the fragment is
	 * created last so it receives a ready controller.
	 */
	public static VoucherController create(NoxActivity activity) {
		final VoucherController controller = new VoucherController();
		controller.setActivity(activity);
		controller.initViews();
		controller.setFragment(VoucherListFragment.newInstance(controller));
		return controller;
	}

	/**
	 * The same title-bar ids are looked up by the other controllers here, so visibility changes
	 * made through these fields are seen by every screen using that bar.
	 */
	private void initViews() {
		this.layout = this.activity.getTitleBar();

		this.iconBack = (ImageView) this.layout.findViewById(ResourceUtils.getId(this.activity, "icon_back"));
		this.progressBar = (ProgressBar) this.layout.findViewById(ResourceUtils.getId(this.activity, "progress_bar"));
		this.titleView = (TextView) this.layout.findViewById(ResourceUtils.getId(this.activity, "title"));
		this.rightIcon = (ImageView) this.layout.findViewById(ResourceUtils.getId(this.activity, "icon_right"));
	}

	public void showVoucherList() {
		DialogUtils.replaceFragment(this.activity, ResourceUtils.getId(this.activity, "fragment_root"), this.fragment);
	}

	public void setFragment(VoucherListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Uses the toolbar passed in rather than TabToolbar.getInstance, then pops the fragment.
	 */
	public void onVoucherChosen(TabToolbar tabToolbar) {
		tabToolbar.hide();
		this.rightIcon.setVisibility(View.GONE);
		DialogUtils.closeFragment(this.activity);
	}

	/**
	 * Sets the shown flag on the activity's TabToolbar before hiding it, then hands off to a new
	 * CouponListController.
	 */
	public void onConfirm() {
		TabToolbar.getInstance(this.activity).shown = true;
		TabToolbar.getInstance(this.activity).hide();
		final CouponListController controller = CouponListController.create(this.activity);
		controller.showCouponList();
	}

	public void setActivity(NoxActivity activity) {
		this.activity = activity;
	}

	public NoxActivity getActivity() {
		return activity;
	}

	public ImageView getIconBack() {
		return iconBack;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ImageView getRightIcon() {
		return rightIcon;
	}

	/**
	 * Closes the activity's WebHost, not the voucher fragment.
	 */
	public void refreshVouchers() {
		TabToolbar.getInstance(this.activity).hide();
		this.rightIcon.setVisibility(View.GONE);
		WebHost.getInstance(this.activity).close();
	}

}
