package com.telrelix.arpg.c.a.vipshop;

import com.telrelix.arpg.domain.player.Player;

import java.util.HashMap;

/**
 * Remembers, per player id, when the player last refreshed the VIP shop (269156353).
 */
class VipShopRefreshTracker {
	static HashMap lastRefresh = new HashMap();

	static void notifyRefresh(Player player) {
		// Wall-clock ms; a later refresh replaces the earlier time for the same id.
		lastRefresh.put(player.getBoxedId(), Long.valueOf(System.currentTimeMillis()));
	}
}
