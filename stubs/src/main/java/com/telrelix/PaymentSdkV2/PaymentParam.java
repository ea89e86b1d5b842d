/*
 * Stand-in for the Telrelix carrier-billing SDK (PaymentSdkV2): the parameters of one charge.
 */
package com.telrelix.PaymentSdkV2;

public class PaymentParam {
	private final int productId;

	public PaymentParam(int productId) {
		this.productId = productId;
	}

	public int getProductId() {
		return productId;
	}
}
