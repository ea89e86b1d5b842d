/*
 * Applies a combat state byte. 1 marks the player in combat; 2 takes them out of combat, refreshes
 * and reactivates them, and may return a pending battle packet. Unless an early return happens, a
 * save is queued and null is returned.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.QuitMessage;

public class StateChangeHandler extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		return createPacketWithArgs(player, s.getSession().getByte());
	}

	@Override
	public Packet createPacketWithArgs(Player player, Object... params) {
		Byte stat = (Byte) params[0];
		// Byte unboxing compares values, so 1 and 2 match whatever Byte instance is passed.
		if (stat == 1) {
			if (player == null) {
				return null;
			}
			player.setInCombat(true);
		} else if (stat == 2) {
			// On state 2, a missing player gets a quit part instead of null.
			if (player == null) {
				return createEmptyPacket().addPart(QuitMessage.getInstance());
			}
			player.setInCombat(false);
			player.refreshState();
			player.setActive(true);
			Battle battle = player.getBattlefield();
			if (battle != null) {
				// A non-null battle packet is returned at once, which skips the save queued below.
				Packet postPkt = battle.getMessageFor(player);
				if (postPkt != null) {
					return postPkt;
				}
			}
		}
		PLAYER_MANAGER.queuePlayerSave(player);
		return null;
	}
}
