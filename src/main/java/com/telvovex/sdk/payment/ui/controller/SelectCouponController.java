package com.telvovex.sdk.payment.ui.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.view.SelectCouponListFragment;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;

import java.util.List;

/**
 * The type Select coupon controller.
 */
public class SelectCouponController {

	private SelectCouponListFragment fragment;
	private NoxActivity activity;
	private ImageView iconBack;
	private ImageView rightIcon;
	private ProgressBar progressBar;
	private TextView titleView;

	/**
	 * Create select coupon controller.
	 *
	 * @param activity the activity
	 * @return the select coupon controller
	 */
	public static SelectCouponController create(NoxActivity activity) {
		// The activity is set before initViews, which reads its title layout. The fragment is made
		// last, once the title views exist.
		final SelectCouponController controller = new SelectCouponController();
		controller.setActivity(activity);
		controller.initViews();
		controller.setFragment(SelectCouponListFragment.newInstance(controller));
		return controller;
	}

	private void initViews() {
		final RelativeLayout layout = this.activity.getTitleBar();
		this.iconBack = (ImageView) layout.findViewById(ResourceUtils.getId(this.activity, "icon_back"));
		this.progressBar = (ProgressBar) layout.findViewById(ResourceUtils.getId(this.activity, "progress_bar"));
		this.titleView = (TextView) layout.findViewById(ResourceUtils.getId(this.activity, "title"));
		// The right icon comes from the activity's title layout. Every way off this page hides it
		// again.
		this.rightIcon = (ImageView) layout.findViewById(ResourceUtils.getId(this.activity, "icon_right"));
	}

	/**
	 * Clear selection.
	 */
	public void clearSelection() {
		// Clearing hides the right icon and closes the WebHost instance for this activity. No
		// coupon position is passed on.
		this.rightIcon.setVisibility(View.GONE);
		WebHost.getInstance(this.activity).close();
	}

	/**
	 * Select coupon.
	 *
	 * @param position the position
	 */
	public void selectCoupon(int position) {
		// The position goes to a new ConsumeController made for this activity. This controller
		// keeps no record of the choice.
		this.rightIcon.setVisibility(View.GONE);
		ConsumeController.create(this.activity).popWithDiscount(position);
	}

	/**
	 * Sets fragment.
	 *
	 * @param fragment the fragment
	 */
	public void setFragment(SelectCouponListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Show coupons.
	 *
	 * @param coupons the coupons
	 * @param total   the total
	 */
	public void showCoupons(List<KSAppActiveDiscountUserEntity> coupons, int total) {
		// Total and coupons are set on the model before the fragment replaces the content of
		// fragment_root.
		this.fragment.getModel().setTotal(total);
		this.fragment.getModel().setCoupons(coupons);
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
