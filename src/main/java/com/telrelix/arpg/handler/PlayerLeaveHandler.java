/*
 * Handles a player leaving. It optionally stores a client-reported position, marks the player
 * inactive, queues a save and logs the leave event; no reply is sent.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class PlayerLeaveHandler extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		if (player != null) {
			// A non-zero flag means two shorts follow, x then y. A zero flag leaves the stored
			// position unchanged.
			if (s.getSession().getByte() != 0) {
				short x = s.getSession().getShort();
				short y = s.getSession().getShort();
				player.getSource().setPosition(x, y);
			}
			player.setActive(false);
			PLAYER_MANAGER.queuePlayerSave(player);
			Logger2.logRecord(player, LogEvent.ROLE_LEAVE, 0, player.getId());
		}
		return null;
	}
}
