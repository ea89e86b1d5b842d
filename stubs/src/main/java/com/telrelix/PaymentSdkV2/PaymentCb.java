/*
 * Stand-in for the Telrelix carrier-billing SDK (PaymentSdkV2): the result callback that the paying
 * activity implements.
 */
package com.telrelix.PaymentSdkV2;

public interface PaymentCb {

	/**
	 * @param type PaymentJoy.PAY_SUCCESS (1) when the charge was paid, anything else when not
	 * @param result result[0] is the product id of the charge
	 */
	void PaymentResult(int type, String[] result);
}
