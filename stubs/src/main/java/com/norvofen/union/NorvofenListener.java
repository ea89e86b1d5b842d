/*
 * Stand-in for the Norvofen account SDK: the game's listener for the SDK's results.
 */
package com.norvofen.union;

public interface NorvofenListener {

	/**
	 * @param json {"code": int, "msg": String, "data": {...}}; codes: 100/101 init ok/failed,
	 *             110/111/112 login ok/failed/ended, 120/121 logout ok/failed, 130-133 quit
	 *             (exit, failed, cancelled, game's own exit dialog), 140/141/142 pay ok/failed/cancelled,
	 *             160 extension result (data {type, status})
	 */
	void onCallBack(String json);
}
