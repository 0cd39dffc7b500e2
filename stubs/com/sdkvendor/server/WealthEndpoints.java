package com.sdkvendor.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The wallet lists of the signed-in user, each item of the state's lists carrying the uid it
 * belongs to: deals, orders, exclusive coins ("exclusives") and their deals ("exclusiveLogs", by
 * exKey), discount coupons ("discounts": usable until used, isUsed 2, or past disEndTime),
 * vouchers and messages (read flag and businessType per message; the unread counts per type are
 * behind the floating ball's red dot). Paged lists take {page (from 1), pageSize, key}.
 */
class WealthEndpoints {

    static void register(StandInServer server) {
        route(server, "/ws/wealth/deals/", request -> Answer.ok(mine(request, "deals", null, null)));
        route(server, "/ws/wealth/orders/", request -> Answer.ok(mine(request, "orders", null, null)));
        route(server, "/ws/wealth/exclusives/", request -> Answer.ok(mine(request, "exclusives", null, null)));
        route(server, "/ws/wealth/exclusiveDeals/", request -> Answer.ok(page(request,
                mine(request, "exclusiveLogs", "exKey", request.body.optString("key", null)))));
        route(server, "/ws/wealth/discounts/", request -> Answer.ok(page(request, coupons(request, "discounts", "disEndTime", true))));
        route(server, "/ws/wealth/discountHistory/", request -> Answer.ok(page(request, coupons(request, "discounts", "disEndTime", false))));
        route(server, "/ws/wealth/vouchers/", request -> Answer.ok(page(request, coupons(request, "vouchers", "vcEndTime", true))));
        route(server, "/ws/msg/list/", request -> Answer.ok(page(request, mine(request, "messages", null, null))));
        route(server, "/ws/msg/read/", WealthEndpoints::read);
        route(server, "/ws/msg/readType/", WealthEndpoints::readType);
        route(server, "/ws/msg/counts/", WealthEndpoints::counts);
    }

    /** Every call needs the session of a signed-in user; without one the server answers 1003. */
    static void route(StandInServer server, String path, StandInServer.Endpoint endpoint) {
        server.route(path, request -> request.sessionUser() == null ? Answer.error(1003, "用户未登录") : endpoint.handle(request));
    }

    /**
     * The items of the named list that belong to the session user (and whose field has the value,
     * when one is given).
     */
    static JSONArray mine(Request request, String list, String field, String value) throws JSONException {
        JSONObject user = request.sessionUser();
        JSONArray all = request.state.list(list);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (user.optString("uid").equals(item.optString("uid"))
                    && (value == null || value.equals(item.optString(field, null)))) {
                out.put(item);
            }
        }
        return out;
    }

    /** The user's coupons still usable (usable true) or used and expired (false). */
    private static JSONArray coupons(Request request, String list, String endField, boolean usable) throws JSONException {
        JSONArray all = mine(request, list, null, null);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject coupon = all.getJSONObject(i);
            boolean used = coupon.optInt("isUsed") == 2;
            boolean expired = coupon.has(endField) && coupon.getLong(endField) <= request.state.now();
            if (usable != (used || expired)) {
                out.put(coupon);
            }
        }
        return out;
    }

    private static JSONArray page(Request request, JSONArray list) {
        int size = request.body.optInt("pageSize", list.length());
        int from = Math.max(0, (request.body.optInt("page", 1) - 1) * size);
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(list.length(), from + size); i++) {
            out.put(list.opt(i));
        }
        return out;
    }

    /** Marks read the user's messages of the ids asked; answers them. */
    private static Answer read(Request request) throws JSONException {
        JSONArray ids = request.body.optJSONArray("msgIds");
        JSONArray messages = mine(request, "messages", null, null);
        JSONArray read = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject msg = messages.getJSONObject(i);
            for (int j = 0; ids != null && j < ids.length(); j++) {
                if (ids.getLong(j) == msg.optLong("msgId")) {
                    msg.put("read", true);
                    read.put(msg);
                }
            }
        }
        return Answer.ok(read);
    }

    /** Marks read the user's messages of the business type asked; answers its count, now 0. */
    private static Answer readType(Request request) throws JSONException {
        String type = request.body.optString("businessType");
        JSONArray messages = mine(request, "messages", "businessType", type);
        for (int i = 0; i < messages.length(); i++) {
            messages.getJSONObject(i).put("read", true);
        }
        return Answer.ok(new JSONObject().put("businessType", request.body.optInt("businessType")).put("msgCount", 0));
    }

    /** The user's unread message count of each business type (0 included). */
    private static Answer counts(Request request) throws JSONException {
        Map<Integer, Integer> unread = new LinkedHashMap<Integer, Integer>();
        JSONArray messages = mine(request, "messages", null, null);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject msg = messages.getJSONObject(i);
            Integer type = msg.optInt("businessType");
            int count = unread.containsKey(type) ? unread.get(type) : 0;
            unread.put(type, msg.optBoolean("read") ? count : count + 1);
        }
        JSONArray counts = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : unread.entrySet()) {
            counts.put(new JSONObject().put("businessType", entry.getKey()).put("msgCount", entry.getValue()));
        }
        return Answer.ok(counts);
    }
}
