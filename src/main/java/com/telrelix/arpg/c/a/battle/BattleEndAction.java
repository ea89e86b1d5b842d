/*
 * Handles the end of a battle for one player. It reads a flag byte, and flag 1 marks the player's
 * current battle as resolved. It then takes the player and every mercenary off the battlefield. A
 * reply is built only for a dungeon battle the player did not win; in every other case the result
 * is null. The battle reference is fetched before leaveBattlefield runs, so the later type switch
 * still works on it.
 */
package com.telrelix.arpg.c.a.battle;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.protocol.detail.ItemListPacket;
import com.telrelix.arpg.net.packet.TimedTextPacket;

import java.util.List;

public class BattleEndAction extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder session, Player player) {
		// A null player yields no packet; otherwise the first byte of the session input is the
		// flag handed on as args[0].
		return player == null ? null
				: createPacketWithArgs(player, session.getSession().getByte());
	}

	@Override
	public Packet createPacketWithArgs(Player player, Object... args) {
		Packet pack = null;
		// args[0] must be a Byte; a null here makes the unboxing comparison below throw.
		Byte b = (Byte) args[0];
		Battle battle = player.getEffects().getBattlefield();
		Area area = player.getSource().getScene();
		if (b == 1) {
			if (battle != null) {
				battle.setResolved(true);
			}
		}
		// This runs whatever the flag or battle type, so no unit stays attached after this
		// message.
		player.getEffects().leaveBattlefield();
		for (Mercenary bu : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
			bu.getEffects().leaveBattlefield();
		}
		if (battle == null) {
			Logger2.logMessage("EXIT BATTLE NULL "+player);
		} else {
			// Only DUNGEON is handled; other types leave pack null.
			switch (battle.getType()) {
			case DUNGEON:
				if (battle.getWinner() == player) {
					if (area.getNpcs().size() > 0) {
					}
				} else {
					pack = createEmptyPacket();
					if (player.getQuests().getMainScript().isEmpty()) {
						pack.addPart(new ItemListPacket(0, player));
					}
					int pr = player.getAttributes().getAttribute(
							AttributeType.INIT_RAGE);
					for (BaseUnit bu : (List<BaseUnit>) player.getMercenaries().getMercenaries()) {
						bu.getEffects().setRage(-10000);
						// Example: player INIT_RAGE pr = 20, mercenary INIT_RAGE 30, so the
						// mercenary's rage becomes 50; the player itself, if listed, gets just 20.
						int v = bu != player ? bu.getAttributes().getAttribute(
								AttributeType.INIT_RAGE)
								+ pr : pr;
						bu.getEffects().setRage(v);
					}
					// The death notice is only added when no client main script runs and this is the
					// player's first death.
					if (player.getQuests().getMainScript().isEmpty()) {
						if (player.getQuests().markFirstDead()) {
							pack.addPart(new TimedTextPacket("gs_dead", player));
						}
					}
				}
				break;
			}
		}
		return pack;
	}
}
