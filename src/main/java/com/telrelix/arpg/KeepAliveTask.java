/*
 * Runs on a schedule to tick one player from the player manager, and does nothing when the manager
 * returns no player.
 */
package com.telrelix.arpg;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.PlayerManager;

class KeepAliveTask implements Runnable {
	final ServerListener owner;

	KeepAliveTask(ServerListener o) {
		owner = o;
	}

	@Override
	public void run() {
		Player player = PlayerManager.getInstance().getAnyPlayer();
		if (player != null) {
			player.tick();
		}
	}
}
