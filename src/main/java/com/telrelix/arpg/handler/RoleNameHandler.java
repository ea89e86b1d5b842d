/*
 * Stores a client-sent string as the player's description. Unless server debug mode is on, it
 * replies with a label part named by a random UUID plus .png.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.ServerMain;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.net.message.misc.LabelPacket;

import java.util.UUID;

public class RoleNameHandler extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		return setRoleName(player, s.getSession().readString());
	}

	/**
	 * player is used without a null check, so this message needs a logged-in player.
	 */
	public Packet setRoleName(Player player, String name) {
		player.setDescription(name);
		return ServerMain.debugEnabled ? null
				: createEmptyPacket().addPart(new LabelPacket(UUID.randomUUID().toString() + ".png"));
	}
}
