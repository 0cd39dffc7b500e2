package com.telvovex.sdk.payment.channel.alipay.order;

import com.telvovex.sdk.common.ui.helper.MoneyFormatter;
import com.telvovex.sdk.payment.alipay.crypto.RsaSigner;
import com.telvovex.sdk.payment.alipay.model.PayParams;
import com.telvovex.sdk.payment.exception.PayException;
import com.nox.client.entity.KSRechargeEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the order text that Alipay's app SDK pays ("mobile.securitypay.pay"): the order fields
 * as key="value" pairs joined by '&', then the URL-encoded RSA (SHA1) sign of that text and the
 * sign type.
 */
public class AlipayOrderBuilder {
    /**
     * A throwaway RSA private key (PKCS#8, base64) generated for this build, not a merchant's key:
     * it only lets the order text be signed here. A real merchant puts its own key here.
     */
    private static final String MERCHANT_PRIVATE_KEY
            = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAPgXmHcU92Rsg1y2RZSTVShKr+RI"
            + "XEb2QVtVQzQxrey5bIDyhSSHF0S2vrkug99+o09McNrXYe1VdCbsMx6FYvhb1pgrNckVgs0mCurj"
            + "z2PZuDlr9dw9O7X7Szd4a5uOJjOwDuBVePuTBQrppNNdDAAtjQOijES18dASa56LZpuTAgMBAAEC"
            + "gYAt+qGFIFuhPwMxgY5vtMaJix4CHu8LL8R5GtozqCllwA+97jSCyo6ja4L5aweBukSmA7K+vEAn"
            + "7jhypj/rHilzJJcSuDWACdtuPl8l8dk5BQGDK1i7ik9XdVLVgeBc2XZ/6imRa/oGYkTUDWLp4Yfz"
            + "SRe7X4UnZrYOxPenWxAQEQJBAP6QgM7lfhiKyw4Mpkw1fkgGZT30akMnivk3WqjKxXwiwehXbOhx"
            + "tRQwmoSRPrNhVGJFDFevrhwRt2R6fZMbKI8CQQD5fb+yIlcOxNTTIHKv+8091uukKjByqYYWpHmG"
            + "HWKoLdJ3jQ2MvV9GkjVqyf7hhiYPbB/GnTYyvIeQgnfgPLa9AkEA5qoZjV/1uldJVxmvNi7ilnD1"
            + "HAZ0oxUZoGjABWJ3P9xeyCEv1g/yfLDt0mGp5vCyfbkDThEqOtTy0GENmFZrkQJBAMCHZ70Bfwko"
            + "n8vlSFvCBtpn1iQzYnu5kn46ooT6fD2oTrhvIzuuj62X+pzUEFrc+NYB7GuKul5g2oSMChIDCEkC"
            + "QQDggjwpFaSDTZeEP5LFJQ5GDnC/gSmdef7ZNlIZonrL1gP8WHfFUyB8eLhl8kSCtrGFNGkgAwuR"
            + "qieJSQX3wALa";

    private PayParams params;

    public void setParams(PayParams params) {
        this.params = params;
    }

    /**
     * The signed order text. Throws 1611 when the recharge has no order id or amount, or when the
     * text cannot be signed.
     */
    public String build() throws PayException {
        KSRechargeEntity recharge = params.getRecharge();
        if (recharge == null || recharge.getOrderId() == null || recharge.getOrderMoney() == null) {
            throw new PayException(1611, "订单信息不完整");
        }
        String subject = recharge.getGoodsTitle();
        String body = params.getBody().equals("") ? subject : params.getBody();
        StringBuilder order = new StringBuilder();
        order.append("partner=\"").append(params.getPartner()).append("\"");
        order.append("&seller_id=\"").append(params.getSellerEmail()).append("\"");
        order.append("&out_trade_no=\"").append(recharge.getOrderId()).append("\"");
        order.append("&subject=\"").append(subject).append("\"");
        order.append("&body=\"").append(body).append("\"");
        order.append("&total_fee=\"").append(MoneyFormatter.format(recharge.getOrderMoney())).append("\"");
        order.append("&notify_url=\"").append(params.getNotifyUrl()).append("\"");
        order.append("&service=\"").append(params.getService()).append("\"");
        order.append("&payment_type=\"").append(params.getPaymentType()).append("\"");
        order.append("&_input_charset=\"utf-8\"");
        order.append("&it_b_pay=\"").append(params.getTimeout()).append("m\"");

        String sign = RsaSigner.sign(order.toString(), MERCHANT_PRIVATE_KEY);
        if (sign == null) {
            throw new PayException(1611, "订单签名失败");
        }
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new PayException(1611, "订单签名失败");
        }
        order.append("&sign=\"").append(sign).append("\"");
        order.append("&sign_type=\"").append(params.getSignType()).append("\"");
        return order.toString();
    }
}
