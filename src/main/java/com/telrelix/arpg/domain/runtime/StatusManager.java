package com.telrelix.arpg.domain.runtime;

import com.telrelix.arpg.domain.status.BaseUnit;

/**
 * Links a player's units to the holder the player belongs to. Nothing in this server gives a
 * player a holder, so getHolder stays null and PlayerManager attaches no unit.
 */
public class StatusManager {
	private Object holder;

	/**
	 * Null unless assigned.
	 */
	public Object getHolder() {
		return holder;
	}

	/**
	 * Does nothing; the unit is not kept.
	 */
	public void attach(BaseUnit unit) {
	}
}
