/*
 * Stand-in for the Telrelix carrier-billing SDK (PaymentSdkV2): charges, the exit hook and the
 * carrier's menu texts. There is no carrier billing here, so every charge is answered as NOT paid
 * through the PaymentCb of the activity; only a test's own call to setPaidAnswer makes it answer paid.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class PaymentJoy {
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = 2;

	/** Carrier of the SIM card: "1" China Mobile, "2" China Telecom, "3" China Unicom. */
	public static String mOperator = "1";
	public static String mOperatorName = "CM";

	private static PaymentJoy instance = null;
	private static boolean paidAnswer = false;
	private Activity activity;

	/** Called from the paying activity's onCreate: reads the carrier of the SIM card. */
	public static void onCreate(Activity act) {
		String sim = ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if ("46001".equals(sim) || "46006".equals(sim) || "46009".equals(sim)) {
			mOperator = "3";
			mOperatorName = "CU";
		} else if ("46003".equals(sim) || "46005".equals(sim) || "46011".equals(sim)) {
			mOperator = "2";
			mOperatorName = "CT";
		} else {
			mOperator = "1";
			mOperatorName = "CM";
		}
		getInstance(act);
	}

	public static PaymentJoy getInstance(Activity act) {
		if (instance == null) {
			instance = new PaymentJoy();
		}
		instance.activity = act;
		return instance;
	}

	/** For tests only: the answer every later charge gets (false, not paid, unless a test says so). */
	public static void setPaidAnswer(boolean paid) {
		paidAnswer = paid;
	}

	/** Charges the product; the answer goes to the activity's PaymentCb on the UI thread. */
	public void startCharge(final PaymentParam param) {
		final PaymentCb cb = (PaymentCb) activity;
		final int type = paidAnswer ? PAY_SUCCESS : PAY_FAILED;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb.PaymentResult(type, new String[] { String.valueOf(param.getProductId()) });
			}
		});
	}

	/** The carrier's exit hook: no carrier exit screen here, so the game's exit task runs at once. */
	public void preExitGame(Activity act, Runnable exitTask) {
		act.runOnUiThread(exitTask);
	}

	/** No carrier games catalogue here. */
	public boolean isHasMoreGame() {
		return false;
	}

	/** Opens the carrier's more-games menu; there is none here (isHasMoreGame is false). */
	public void preEntryMenu(Activity act) {
	}

	/** Sound stays on: no carrier sound setting here. */
	public static boolean isMusicon() {
		return true;
	}

	/** The carrier's help text: none here. */
	public static String gethelpstr() {
		return "";
	}

	/** The carrier's about text: none here. */
	public static String getaboutstr() {
		return "";
	}

	/** Game id registered with the carrier: none here. */
	public static String getgameid() {
		return "0";
	}

	/** Carrier channel id: none here. */
	public static String getcid() {
		return "0";
	}
}
