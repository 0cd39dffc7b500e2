package com.telvovex.sdk.payment.ui.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.payment.PayManager;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSConsumeEntity;

/**
 * The type Qr payment model.
 */
public class QrPaymentModel {

	private KSConsumeEntity consumeEntity;
	private long expireTime;
	/**
	 * The poll count is only stored and returned here. Nothing in this model changes it.
	 */
	private int pollCount;
	private Bitmap qrCode;

	/**
	 * Creates qr bitmap.
	 *
	 * @param consumeEntity the consume entity
	 * @return the qr bitmap
	 */
	public static Bitmap createQrBitmap(KSConsumeEntity consumeEntity) {
		// The service registered as payment_context must be a PaymentContext, or the cast throws
		// ClassCastException. This builds a new bitmap on every call, unlike getQrCode.
		final PaymentContext ksPaymentService = (PaymentContext) ServiceLocator.get("payment_context");
		final String qrCode = ksPaymentService.getQrCode(consumeEntity);
		return KeyboardUtils.createQrBitmap(qrCode);
	}

	/**
	 * Gets consume entity.
	 *
	 * @return the consume entity
	 */
	public KSConsumeEntity getConsumeEntity() {
		return consumeEntity;
	}

	/**
	 * Gets pay method.
	 *
	 * @param context the context
	 * @return the pay method
	 */
	public String getPayTypeName(Context context) {
		String type = "";
		if (this.consumeEntity != null) {
			final Resources resources = context.getResources();
			// Only payed types 25 and 26 have a name. Any other type, or a missing consume entity,
			// gives an empty string.
			if (this.consumeEntity.getPayedType() == PayManager.PAY_TYPE_ALIPAY_QR) {
				type = resources.getString(ResourceUtils.getStringId(context, "nox_aliqr_pay"));
			} else if (this.consumeEntity.getPayedType() == PayManager.PAY_TYPE_WECHAT_QR) {
				type = resources.getString(ResourceUtils.getStringId(context, "nox_weixinqr_pay"));
			}
		}
		return type;
	}

	/**
	 * Sets poll count.
	 *
	 * @param pollCount the poll count
	 */
	public void setPollCount(int pollCount) {
		this.pollCount = pollCount;
	}

	/**
	 * Sets expire time.
	 *
	 * @param expireTime the expire time
	 */
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * Sets consume entity.
	 *
	 * @param consumeEntity the consume entity
	 */
	public void setConsumeEntity(KSConsumeEntity consumeEntity) {
		this.consumeEntity = consumeEntity;
	}

	/**
	 * Gets expire time.
	 *
	 * @return the expire time
	 */
	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * Gets guide text.
	 *
	 * @param context the context
	 * @return the guide text
	 */
	public String getGuideText(Context context) {
		String guide = "";
		if (this.consumeEntity != null) {
			final Resources resources = context.getResources();
			// Guide text exists only for payed types 25 and 26. Otherwise the result is an empty
			// string.
			if (this.consumeEntity.getPayedType() == PayManager.PAY_TYPE_ALIPAY_QR) {
				guide = resources.getString(ResourceUtils.getStringId(context, "nox_alipayqr_guide_text"));
			} else if (this.consumeEntity.getPayedType() == PayManager.PAY_TYPE_WECHAT_QR) {
				guide = resources.getString(ResourceUtils.getStringId(context, "nox_weixinqr_pay_guide_text"));
			}
		}
		return guide;
	}

	/**
	 * Gets poll count.
	 *
	 * @return the poll count
	 */
	public int getPollCount() {
		return pollCount;
	}

	/**
	 * Gets qr code.
	 *
	 * @return the qr code
	 */
	public Bitmap getQrCode() {
		// The bitmap is built on the first call from the consume entity set at that time. A
		// consume entity set later does not rebuild it.
		if (this.qrCode == null) {
			final PaymentContext ksPaymentService = (PaymentContext) ServiceLocator.get("payment_context");
			this.qrCode = KeyboardUtils.createQrBitmap(ksPaymentService.getQrCode(this.consumeEntity));
		}
		return this.qrCode;
	}
}
