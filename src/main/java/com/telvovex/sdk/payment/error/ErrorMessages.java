package com.telvovex.sdk.payment.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the result codes that the payment flow produces itself.
 */
public class ErrorMessages {
    private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static {
        MESSAGES.put(1510, "订单金额必须大于0");
        MESSAGES.put(1604, "用户取消了支付");
        MESSAGES.put(1611, "支付失败");
        MESSAGES.put(1615, "支付超时");
    }

    /** The text of the code, or null for a code not listed here. */
    public static String getMessage(int code) {
        return MESSAGES.get(code);
    }
}
