/*
 * Base use effect and the fallback when no subclass fits. It binds nothing, loads nothing, and
 * answers both use and useOn with RESULT_NO_USE. Each result is a two-element array holding a hint
 * key and a flag, "1" for success and "0" for failure. Subclasses override loadParams and use.
 */
package com.telrelix.arpg.domain.item.prop.effect;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.player.Player;

import java.util.Map;

public class PropEffect implements GameServices {

	/**
	 * The first element of each result is a hint key, or empty for plain success. RESULT_BOX_FULL
	 * is the only failure key shown here that carries the success flag "1".
	 */
	public static final String[] RESULT_OK = new String[] { "", "1" };
	public static final String[] RESULT_NO_USE = new String[] { "PROPUSE_CANNOT", "0" };
	public static final String[] RESULT_BOX_FULL = new String[] { "BOX_IS_FULL", "1" };
	public static final String[] RESULT_NOT_ENOUGH_GOLD = new String[] { "NOT_ENOUGH_GOLD", "0" };
	public static final String[] RESULT_ERROR = new String[] { "ERROR", "0" };
	public static final String[] RESULT_BOX_NOT_TODAY = new String[] { "BOX_NOT_IN_TODAY", "0" };

	public static final String SUCCESS_FLAG = "1", FAIL_FLAG = "0";

	public PropEffect() {
	}

	public void bind(Player player) {
	}

	public String[] use(Player player, PropWrapper pw, int count) {
		return RESULT_NO_USE;
	}

	public String[] useOn(Player player, BaseUnit hero, PropWrapper pw) {
		return RESULT_NO_USE;
	}

	public void loadParams(Map effects) {
	}

}
