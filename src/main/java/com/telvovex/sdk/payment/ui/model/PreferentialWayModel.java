package com.telvovex.sdk.payment.ui.model;

import org.json.JSONObject;

import java.util.List;

/**
 * The way page's data: the ways the order offers and the one the user points at.
 */
public class PreferentialWayModel {

    /** The ways of paying less that an order offers, in the order they are listed. */
    public static class FavourableMode {
        private final List<PayOptions.Category> ways;

        public FavourableMode(List<PayOptions.Category> ways) {
            this.ways = ways;
        }

        public List<PayOptions.Category> getWays() {
            return ways;
        }
    }

    private FavourableMode favourableMode;
    private PayOptions.Category selectedMode;

    public FavourableMode getFavourableMode() {
        return favourableMode;
    }

    public void setFavourableMode(FavourableMode favourableMode) {
        this.favourableMode = favourableMode;
    }

    /**
     * The checkout's state, one key per way (String.valueOf(category)) telling whether it is
     * applied; the applied way starts selected.
     */
    public void setConsumeParams(JSONObject consumeParams) {
        selectedMode = null;
        for (PayOptions.Category mode : PayOptions.Category.values()) {
            if (consumeParams.optBoolean(String.valueOf(mode))) {
                selectedMode = mode;
            }
        }
    }

    public PayOptions.Category getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(PayOptions.Category selectedMode) {
        this.selectedMode = selectedMode;
    }
}
