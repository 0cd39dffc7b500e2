package com.telvovex.sdk.payment.ui.model;

import android.content.Context;
import android.content.res.Resources;

import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The type Coupon list model.
 */
public class CouponListModel implements Serializable {

	private int total;
	private int pageSize;
	/**
	 * Pages count from 1. setCoupons caches only while the page is still 1, so the first page must
	 * be set before nextPage is called.
	 */
	private int page = 1;
	private boolean hasMore;
	private List<KSAppActiveDiscountUserEntity> coupons;
	private List<KSAppActiveDiscountUserEntity> selectedCoupons = new ArrayList<KSAppActiveDiscountUserEntity>();
	private ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();


	/**
	 * Gets discount slice.
	 *
	 * @param coupon the coupon
	 * @return the discount slice
	 */
	public static String getDiscountSlice(KSAppActiveDiscountUserEntity coupon) {
		final String discountRate = coupon.getDiscountRate();
		String sliceText = "";
		// Only a rate of exactly three characters is used. A null or other-length rate gives an
		// empty string. For "8.5" this returns "8".
		if (discountRate != null && discountRate.length() == 3) {
			sliceText = String.valueOf(discountRate.charAt(0));
		}
		return sliceText;
	}

	/**
	 * Describe discount string.
	 *
	 * @param coupon  the coupon
	 * @param context the context
	 * @return the string
	 */
	public static String describeDiscount(KSAppActiveDiscountUserEntity coupon, Context context) {
		final String discountRate = coupon.getDiscountRate();
		String sliceText = "";
		final Resources resources = context.getResources();
		// The same three-character rule applies, but here the third character fills
		// nox_discount_slice_of. For "8.5" the string is formatted with "5".
		if (discountRate != null && discountRate.length() == 3) {
			sliceText = resources.getString(ResourceUtils.getStringId(context, "nox_discount_slice_of"), String.valueOf(discountRate.charAt(2)));
		}
		return sliceText;
	}

	/**
	 * Gets title.
	 *
	 * @param coupon the coupon
	 * @return the title
	 */
	public static String getTitle(KSAppActiveDiscountUserEntity coupon) {
		String text = coupon.getDisTitle();
		// A null title becomes an empty string, so callers never get null.
		if (text == null) {
			text = "";
		}
		return text;
	}

	/**
	 * Describe validity string.
	 *
	 * @param coupon  the coupon
	 * @param context the context
	 * @return the string
	 */
	public static String describeValidity(KSAppActiveDiscountUserEntity coupon, Context context) {
		final Timestamp validTime = coupon.getDisEndTime();

		String validity = "";
		final Resources resources = context.getResources();

		// Without an end time the validity text is empty. Otherwise the end time is formatted as
		// yyyy-MM-dd in the default locale.
		if (validTime != null) {
			validity = resources.getString(ResourceUtils.getStringId(context, "nox_valid_time_of"), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(validTime));
		}
		return validity;
	}

	/**
	 * Gets description.
	 *
	 * @param coupon the coupon
	 * @return the description
	 */
	public static String getDescription(KSAppActiveDiscountUserEntity coupon) {
		String text = coupon.getDisDesc();
		// A null description becomes an empty string.
		if (text == null) {
			text = "";
		}
		return text;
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
		// Only a non-null first page is cached under CACHE_KEY_COUPON. Later pages replace the
		// coupons in memory but leave the cached list as it was.
		if (this.page == 1 && coupons != null) {
			ContextCache.getInstance().putList("CACHE_KEY_COUPON", coupons, KSAppActiveDiscountUserEntity.class);
		}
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
	 * Gets selected coupons.
	 *
	 * @return the selected coupons
	 */
	public List<KSAppActiveDiscountUserEntity> getSelectedCoupons() {
		return selectedCoupons;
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
	 * Sets selected coupons.
	 *
	 * @param selectedCoupons the selected coupons
	 */
	public void setSelectedCoupons(List<KSAppActiveDiscountUserEntity> selectedCoupons) {
		// This replaces the list object itself. A caller still holding the list from
		// getSelectedCoupons keeps the old one.
		this.selectedCoupons = selectedCoupons;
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
	 * Has more boolean.
	 *
	 * @return the boolean
	 */
	public boolean hasMore() {
		return hasMore;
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
	 * Next page.
	 */
	public void nextPage() {
		// The page grows by one with no upper bound. hasMore is not checked here.
		this.page = this.page + 1;
	}
}
