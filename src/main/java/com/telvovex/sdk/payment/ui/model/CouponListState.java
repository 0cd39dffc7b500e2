package com.telvovex.sdk.payment.ui.model;

import android.content.Context;
import android.content.res.Resources;

import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The type Coupon list state.
 */
public class CouponListState implements Serializable {

	private int total;
	private int pageSize;
	/**
	 * Pages count from 1. nextPage only ever adds one, and nothing resets the page.
	 */
	private int page = 1;
	private boolean hasMore;
	private List<KSAppActiveDiscountUserEntity> coupons;
	/**
	 * The two selection lists start empty, while coupons stays null until setCoupons is called.
	 */
	private List<KSAppActiveDiscountUserEntity> selected = new ArrayList<KSAppActiveDiscountUserEntity>();
	private ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();


	/**
	 * Describe status string.
	 *
	 * @param coupon  the coupon
	 * @param context the context
	 * @return the string
	 */
	public static String describeStatus(KSAppActiveDiscountUserEntity coupon, Context context) {
		final Resources resources = context.getResources();
		String statusText = null;
		// An isUsed of 2 gives the used text. Every other value gives the expired text.
		if (coupon.getIsUsed() == 2) {
			statusText = resources.getString(ResourceUtils.getStringId(context, "nox_used_comma"));
		} else {
			statusText = resources.getString(ResourceUtils.getStringId(context, "nox_expired_comma"));
		}

		final Timestamp validTime = coupon.getDisEndTime();
		if (validTime != null) {
			// The end time is formatted with the pattern yyyy-MM-dd in the device's default locale
			// and appended to the status text.
			statusText += resources.getString(ResourceUtils.getStringId(context, "nox_valid_time_of"), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(validTime));
		} else {
			// Without an end time the whole result is an empty string, status part included.
			statusText = "";
		}
		return statusText;
	}

	/**
	 * Gets coupons.
	 *
	 * @return the coupons
	 */
	public List<KSAppActiveDiscountUserEntity> getCoupons() {
		return coupons;
	}

	/**
	 * Sets total.
	 *
	 * @param total the total
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Sets coupons.
	 *
	 * @param coupons the coupons
	 */
	public void setCoupons(List<KSAppActiveDiscountUserEntity> coupons) {
		this.coupons = coupons;
	}

	/**
	 * Sets has more.
	 *
	 * @param hasMore the has more
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Gets selected.
	 *
	 * @return the selected
	 */
	public List<KSAppActiveDiscountUserEntity> getSelected() {
		return selected;
	}

	/**
	 * Sets page size.
	 *
	 * @param pageSize the page size
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Gets selected indexes.
	 *
	 * @return the selected indexes
	 */
	public ArrayList<Integer> getSelectedIndexes() {
		return selectedIndexes;
	}

	/**
	 * Gets page.
	 *
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Gets total.
	 *
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Gets page size.
	 *
	 * @return the page size
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Is has more boolean.
	 *
	 * @return the boolean
	 */
	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * Next page.
	 */
	public void nextPage() {
		this.page = this.page + 1;
	}

}
