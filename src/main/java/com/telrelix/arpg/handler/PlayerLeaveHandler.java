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
			if (s.getSession().readBoolean()) {
				short x = (short) s.getSession().readShort();
				short y = (short) s.getSession().readShort();
				player.getSceneState().setPosition(x, y);
			}
			player.setLoggedIn(false);
			playerManager.unload(player);
			Logger2.logRecord(player, LogEvent.ROLE_LEAVE, 0, player.getIndex());
		}
		return null;
	}
}
