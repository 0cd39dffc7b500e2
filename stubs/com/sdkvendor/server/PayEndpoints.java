package com.sdkvendor.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Billing and the wallet at checkout: consume orders and their payment from the balance, top-up
 * (recharge) orders and their status, third-party orders, the app's rebate rule, and the user's
 * balance, exclusive coin, discounts and vouchers usable for an order. State: "balances" (uid,
 * balanceCoin), "orders" (kind consume / recharge / third; payedStatus 0 waiting, 1 cancelled,
 * 2 paid, 3 failed), "deals" (the wallet log: dealType 1 recharge, 2 consume; dealCoin signed),
 * "discounts", "vouchers" (isUsed 2 = used), "exclusives" (uid, appId, exKey, exCoin), "rebates"
 * (appId, rebateRule). Amounts are in fen (1 coin = 1 fen), dates in ms. A top-up is never paid here:
 * only a test sets an order's payedStatus to 2; its coins reach the balance once, when the order
 * is next looked at.
 */
class PayEndpoints {
    private static final int NO_ORDER = 1506;
    private static final int BAD_AMOUNT = 1510;
    private static final int BALANCE_SHORT = 10162;
    private static final int PREFERENCE_UNUSABLE = 10163;
    private static final int ORDER_PAID = 10164;

    /** All but the app's rebate rule need a signed-in user (WealthEndpoints.route). */
    static void register(StandInServer server) {
        WealthEndpoints.route(server, "/ws/pay/consume/", PayEndpoints::consume);
        WealthEndpoints.route(server, "/ws/pay/submit/", PayEndpoints::submit);
        WealthEndpoints.route(server, "/ws/pay/recharge/", PayEndpoints::recharge);
        WealthEndpoints.route(server, "/ws/pay/orderStatus/", PayEndpoints::orderStatus);
        WealthEndpoints.route(server, "/ws/pay/thirdConsume/", PayEndpoints::thirdConsume);
        server.route("/ws/pay/rebate/", request -> Answer.ok(request.state.find("rebates", "appId", request.appId())));
        WealthEndpoints.route(server, "/ws/wealth/balance/",
                request -> Answer.ok(new JSONObject().put("balanceCoin", balance(request).optLong("balanceCoin"))));
        WealthEndpoints.route(server, "/ws/wealth/exclusive/", request -> Answer.ok(exclusive(request)));
        WealthEndpoints.route(server, "/ws/wealth/orderDiscounts/", request -> usableList(request, "discounts"));
        WealthEndpoints.route(server, "/ws/wealth/orderVouchers/", request -> usableList(request, "vouchers"));
    }

    /** Creates the consume order: the request with a new order id, waiting to be paid. */
    private static Answer consume(Request request) throws JSONException {
        if (request.body.optLong("orderCoin") <= 0) {
            return Answer.error(BAD_AMOUNT, "订单金额必须大于0");
        }
        JSONObject order = newOrder(request, "consume");
        order.put("goodsPrice", order.optLong("orderCoin"));
        return Answer.ok(order);
    }

    /**
     * Pays the consume order from the wallet. The price comes from the preference the request
     * names, as the server holds it: a voucher takes its price off (never below 0), a discount
     * pays rate / 10 of the price (half up), the exclusive coin pays what it covers; the balance
     * pays the rest and must hold it. The voucher or discount is used up and the deal logged.
     */
    private static Answer submit(Request request) throws JSONException {
        JSONObject order = order(request, request.body.optString("orderId", null));
        if (order == null || !"consume".equals(order.optString("kind"))) {
            return Answer.error(NO_ORDER, "订单不存在");
        }
        if (order.optInt("payedStatus") == 2) {
            return Answer.error(ORDER_PAID, "订单已支付");
        }
        String rechargeOrderId = request.body.optString("rechargeOrderId", null);
        if (rechargeOrderId != null) {
            order(request, rechargeOrderId);
        }
        long orderCoin = order.optLong("orderCoin");
        long price = orderCoin;
        JSONObject used = null;
        JSONObject exclusive = null;
        String voucherKey = request.body.optString("voucherKey", "");
        String disKey = request.body.optString("disKey", "");
        String exKey = request.body.optString("exKey", "");
        if (!voucherKey.isEmpty()) {
            used = usable(request, "vouchers", orderCoin, "vcKey", voucherKey).optJSONObject(0);
            if (used == null) {
                return Answer.error(PREFERENCE_UNUSABLE, "抵用券不可用");
            }
            price = Math.max(orderCoin - used.optLong("vcPrice"), 0);
        } else if (!disKey.isEmpty()) {
            used = usable(request, "discounts", orderCoin, "disKey", disKey).optJSONObject(0);
            if (used == null) {
                return Answer.error(PREFERENCE_UNUSABLE, "折扣券不可用");
            }
            price = new BigDecimal(orderCoin).multiply(new BigDecimal(used.optString("discountRate")))
                    .divide(BigDecimal.TEN, 0, RoundingMode.HALF_UP).longValue();
        } else if (!exKey.isEmpty()) {
            exclusive = exclusive(request);
            if (exclusive == null || !exKey.equals(exclusive.optString("exKey"))) {
                return Answer.error(PREFERENCE_UNUSABLE, "专属币不可用");
            }
        }
        long exPaid = exclusive == null ? 0 : Math.min(price, exclusive.optLong("exCoin"));
        long balancePaid = price - exPaid;
        JSONObject balance = balance(request);
        if (balance.optLong("balanceCoin") < balancePaid) {
            return Answer.error(BALANCE_SHORT, "余额不足，还差" + (balancePaid - balance.optLong("balanceCoin")) + "币");
        }
        synchronized (request.state) {
            balance.put("balanceCoin", balance.optLong("balanceCoin") - balancePaid);
            if (exclusive != null) {
                exclusive.put("exCoin", exclusive.optLong("exCoin") - exPaid);
            }
            if (used != null) {
                used.put("isUsed", 2);
            }
            order.put("payedStatus", 2).put("payedMoney", price).put("consumeStatus", 2)
                    .put("voucherKey", voucherKey).put("disKey", disKey).put("exKey", exKey)
                    .put("rechargeOrderId", rechargeOrderId);
        }
        request.state.add("deals", new JSONObject().put("uid", request.uid()).put("dealType", 2)
                .put("appName", request.app.optString("appName")).put("orderId", order.optString("orderId"))
                .put("dealCoin", -balancePaid).put("exCoin", -exPaid).put("dealTime", request.state.now()));
        return Answer.ok(order);
    }

    /** A top-up order for the amount, waiting for its channel; QR and H5 types carry the code or page address. */
    private static Answer recharge(Request request) throws JSONException {
        long money = request.body.optLong("orderMoney");
        if (money <= 0) {
            return Answer.error(BAD_AMOUNT, "充值金额必须大于0");
        }
        JSONObject order = newOrder(request, "recharge");
        order.put("orderCoin", money).put("payedMoney", money);
        int type = order.optInt("payedType");
        if (type == 25 || type == 26) {
            order.put("note", "http://pay.example/qr/" + type + "/" + order.optString("orderId"));
        } else if (type == 2) {
            order.put("note", "http://pay.example/h5/" + order.optString("orderId"));
        }
        return Answer.ok(order);
    }

    private static Answer orderStatus(Request request) throws JSONException {
        JSONObject order = order(request, request.body.optString("orderId", null));
        return order == null ? Answer.error(NO_ORDER, "订单不存在") : Answer.ok(order);
    }

    /** A third-party plugin's order, paid through its own channel (pay type 50). */
    private static Answer thirdConsume(Request request) throws JSONException {
        JSONObject order = newOrder(request, "third");
        order.put("payedType", 50);
        return Answer.ok(order);
    }

    /** The user's discounts or vouchers usable for the request's order. */
    private static Answer usableList(Request request, String list) throws JSONException {
        JSONObject order = order(request, request.body.optString("orderId", null));
        return order == null ? Answer.error(NO_ORDER, "订单不存在")
                : Answer.ok(usable(request, list, order.optLong("orderCoin"), null, null));
    }

    /**
     * The user's unused, unexpired discounts or vouchers whose minimum the order reaches; only the
     * one whose keyField is the key, when a key is given.
     */
    private static JSONArray usable(Request request, String list, long orderCoin, String keyField, String key) {
        JSONArray all = request.state.list(list);
        JSONArray usable = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            long end = item.has("disEndTime") ? item.optLong("disEndTime") : item.optLong("vcEndTime");
            if (request.uid().equals(item.optString("uid")) && item.optInt("isUsed") != 2 && end > request.state.now()
                    && item.optLong("minMoney") <= orderCoin && (key == null || key.equals(item.optString(keyField)))) {
                usable.put(item);
            }
        }
        return usable;
    }

    private static JSONObject newOrder(Request request, String kind) throws JSONException {
        JSONObject order = new JSONObject(request.body.toString());
        synchronized (request.state) {
            order.put("orderId", String.valueOf(100001 + request.state.list("orders").length()))
                    .put("kind", kind).put("uid", request.uid()).put("appId", request.appId())
                    .put("appName", request.app.optString("appName")).put("payedStatus", 0)
                    .put("createTime", request.state.now());
            request.state.add("orders", order);
        }
        return order;
    }

    /**
     * The user's order with the id. A paid top-up that has not yet reached the balance adds its
     * coins to it now, and the deal is logged.
     */
    private static JSONObject order(Request request, String orderId) throws JSONException {
        JSONObject order = request.state.find("orders", "orderId", orderId);
        if (order == null || !order.optString("uid").equals(request.uid())) {
            return null;
        }
        synchronized (request.state) {
            if ("recharge".equals(order.optString("kind")) && order.optInt("payedStatus") == 2
                    && !order.optBoolean("credited")) {
                order.put("credited", true);
                JSONObject balance = balance(request);
                balance.put("balanceCoin", balance.optLong("balanceCoin") + order.optLong("orderCoin"));
                request.state.add("deals", new JSONObject().put("uid", request.uid()).put("dealType", 1)
                        .put("rechargeTypeName", rechargeTypeName(order.optInt("payedType")))
                        .put("orderId", orderId).put("dealCoin", order.optLong("orderCoin"))
                        .put("dealTime", request.state.now()));
            }
        }
        return order;
    }

    private static String rechargeTypeName(int payedType) {
        switch (payedType) {
            case 1:
                return "支付宝";
            case 2:
                return "微信";
            case 25:
                return "支付宝扫码";
            case 26:
                return "微信扫码";
            default:
                return "其他";
        }
    }

    /** The user's balance entry, made with 0 coins when the user has none yet. */
    private static JSONObject balance(Request request) throws JSONException {
        synchronized (request.state) {
            JSONObject balance = request.state.find("balances", "uid", request.uid());
            if (balance == null) {
                balance = new JSONObject().put("uid", request.uid()).put("balanceCoin", 0);
                request.state.add("balances", balance);
            }
            return balance;
        }
    }

    /** The user's exclusive coin for the calling app, or null. */
    private static JSONObject exclusive(Request request) throws JSONException {
        return WealthEndpoints.mine(request, "exclusives", "appId", request.appId()).optJSONObject(0);
    }
}
