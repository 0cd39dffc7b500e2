/*
 * Carries the fields of a mobile payment request. Most values are preset and exposed only through
 * getters, while the caller supplies the notify URL and the recharge entity through setters before
 * handing the object to the order builder.
 */
package com.telvovex.sdk.payment.alipay.model;

import com.telvovex.sdk.utils.DeviceUtils;
import com.nox.client.entity.KSRechargeEntity;

public class PayParams
{
    private String                   service       = "mobile.securitypay.pay";

    private String                   partner       = "YOUR_PARTNER_ID";

    private String                   sellerEmail   = "seller@shop.example";

    private String                   notifyUrl;

    private String                   signType      = "RSA";
    /**
     * Computed once during construction through buildUserAgent, so it reflects the version
     * reported at that moment and may be null.
     */
    private String                   userAgent     = buildUserAgent();

    private String                   paymentType    = "1";

    private String                   timeout       = "20";

    private String                   body = "";

    private KSRechargeEntity         recharge;

    /**
     * Returns "system=android^version=" followed by the version from DeviceUtils; a version v
     * gives "system=android^version=v". A null or empty version makes it return null instead of a
     * string.
     */
    private String buildUserAgent()
    {
        String sdkVersionName = null;
        StringBuilder stringBuilder = new StringBuilder();
        sdkVersionName = DeviceUtils.getVersion();
        if (sdkVersionName == null || sdkVersionName.equals(""))
        {
            return null;
        }
        stringBuilder.append("system=android^version=");
        stringBuilder.append(sdkVersionName);
        return stringBuilder.toString();
    }

    public String getService()
    {
        return service;
    }

    public void setRecharge(KSRechargeEntity recharge)
    {
        this.recharge = recharge;
    }
    
    public void setNotifyUrl(String notifyUrl)
    {
        this.notifyUrl = notifyUrl;
    }

    public String getPartner()
    {
        return partner;
    }

    public String getSignType()
    {
        return signType;
    }

    public String getNotifyUrl()
    {
        return notifyUrl;
    }
    
    public String getBody()
    {
        return body;
    }

    public String getUserAgent()
    {
        return userAgent;
    }

    public String getPaymentType()
    {
        return paymentType;
    }

    public String getSellerEmail()
    {
        return sellerEmail;
    }

    public String getTimeout()
    {
        return timeout;
    }

    public KSRechargeEntity getRecharge()
    {
        return recharge;
    }
}
