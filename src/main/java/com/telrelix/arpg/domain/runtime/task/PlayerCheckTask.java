package com.telrelix.arpg.domain.runtime.task;

import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.runtime.GameScheduler;
import com.telrelix.arpg.log.Logger2;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Ends a player's pending battle, takes the player out of the scene and
 * hands the player on to the player store.
 */
public class PlayerCheckTask implements Runnable {
	private ScheduledFuture future;
	private Player player;

	public PlayerCheckTask(Player player) {
		this.player = player;
	}

	/**
	 * At most one check is pending per task: a new event is dropped while the earlier check has
	 * not yet run. The empty key makes every scheduled check overwrite the same futureMap entry.
	 */
	public void onPlayerEvent(SaveFields event) {
		if ((event instanceof Player)) {
			if (this.future == null || this.future.isDone()) {
				this.future = GameScheduler.getInstance().scheduleOnce("", new PlayerCheckTask((Player) event), 0L,
						TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * A battle still open but ready to advance is finished here. The end handler runs at most once
	 * per player, guarded by the ended flag. The player leaves the scene when there is no battle
	 * or this call finished it. The player is always handed to SAVE_STORAGE (saveRole), even when disabled.
	 */
	public void checkPlayerState(Player player) {
		if (player.isEnabled()) {
			Battle battle = player.getBattlefield();
			int shouldLeave = 0;
			if (battle != null) {
				if ((!battle.isResolved()) && (battle.isReadyToAdvance())) {
					battle.finish();
					shouldLeave = 1;
				}
				if (battle.isResolved()) {
					Logger2.logMessage(player + " " + "\t" + " force " + "battleEnd" + " " + battle);
					if (!player.getEffects().isActive()) {
						battle.getType().getStrategy().sendResultTo(battle, player);
						player.getEffects().setActive(true);
					}
					Logger2.logMessage(player + " " + "\t" + " force " + "ExitBattle" + " " + battle);
					((ProtocolMessage) ProtocolMessage.registry.get(Integer.valueOf(269091088)))
							.createPacketWithArgs(player, new Object[] { Byte.valueOf((byte) 0) });
				}
			} else {
				shouldLeave = 1;
			}
			if (shouldLeave != 0) {
				player.dispatchEvent((byte) 21, new Object[0]);
				GameServices.PLAYER_MANAGER.removePlayer(player);
			}
		}
		GameServices.SAVE_STORAGE.saveRole(player);
	}

	public void run() {
		checkPlayerState(this.player);
	}
}
