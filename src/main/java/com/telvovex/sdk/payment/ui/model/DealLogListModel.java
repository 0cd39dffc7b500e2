package com.telvovex.sdk.payment.ui.model;

import android.content.Context;

import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSDealLogEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Deal log list model.
 */
public class DealLogListModel implements Serializable {

	private int total;
	private int pageSize;
	/**
	 * Pages count from 1. setDeals caches only while the page is still 1.
	 */
	private int page = 1;
	private boolean hasMore;
	private List<KSDealLogEntity> deals;
	private List<KSDealLogEntity> selectedDeals = new ArrayList<KSDealLogEntity>();


	/**
	 * Describe deal string.
	 *
	 * @param deal    the deal
	 * @param context the context
	 * @return the string
	 */
	public static String describeDeal(KSDealLogEntity deal, Context context) {
		String dealLog = "";
		// Deal types 1, 2 and 9 each format their own string resource. Any other type takes its
		// text from the note.
		if (deal.getDealType() == 1) {
			dealLog = context.getResources().getString(ResourceUtils.getStringId(context, "nox_recharge_of"), deal.getRechargeTypeName());
		} else if (deal.getDealType() == 2) {
			dealLog = context.getResources().getString(ResourceUtils.getStringId(context, "nox_consume_of"), deal.getAppName());
		} else if (deal.getDealType() == 9) {
			dealLog = context.getResources().getString(ResourceUtils.getStringId(context, "nox_service_supply"));
		} else {
			final String note = deal.getNote();
			// A null or empty note gives an empty string.
			if (note == null || note.length() <= 0) {
				dealLog = "";
			} else {
				try {
					// The note must be a JSON object with a dealLog field. If parsing fails or the
					// field is missing, the exception is printed and the result stays empty.
					dealLog = new JSONObject(note).getString("dealLog");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return dealLog;
	}

	/**
	 * Gets deals.
	 *
	 * @return the deals
	 */
	public List<KSDealLogEntity> getDeals() {
		return deals;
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
	 * Sets deals.
	 *
	 * @param deals the deals
	 */
	public void setDeals(List<KSDealLogEntity> deals) {
		this.deals = deals;
		// Only a non-null first page is cached under CACHE_KEY_NOX_COIN_LOG. Later pages are kept
		// in memory only.
		if (this.page == 1 && deals != null) {
			ContextCache.getInstance().putList("CACHE_KEY_NOX_COIN_LOG", deals, KSDealLogEntity.class);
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
	 * Gets selected deals.
	 *
	 * @return the selected deals
	 */
	public List<KSDealLogEntity> getSelectedDeals() {
		return selectedDeals;
	}

	/**
	 * Sets selected deals.
	 *
	 * @param selectedDeals the selected deals
	 */
	public void setSelectedDeals(List<KSDealLogEntity> selectedDeals) {
		this.selectedDeals = selectedDeals;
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
	 * Next page.
	 */
	public void nextPage() {
		this.page = this.page + 1;
	}
}
