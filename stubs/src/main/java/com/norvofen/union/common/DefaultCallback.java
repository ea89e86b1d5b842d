/*
 * Stand-in for the Norvofen account SDK: the callback a platform adapter answers each step with.
 */
package com.norvofen.union.common;

import org.json.JSONObject;

public interface DefaultCallback {

	/**
	 * @param code the step's tens digit (10 init/login/logout/order, 20 pay, 30 quit) plus 0 ok,
	 *             1 failed, 2 cancelled or ended, 3 custom; the anti-addiction query answers the
	 *             user's age status instead
	 */
	void onCallback(int code, String msg, JSONObject data);
}
