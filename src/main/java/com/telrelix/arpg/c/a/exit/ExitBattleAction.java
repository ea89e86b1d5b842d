/*
 * Answers an exit request with a packet holding only a PlayerStatusPacket, under the inherited
 * messageId; a null player yields null.
 */
package com.telrelix.arpg.c.a.exit;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.protocol.misc.PlayerStatusPacket;

public class ExitBattleAction extends ProtocolMessage {
	private Packet createExitResult(Player player) {
		Packet pack = new Packet(messageId);
		pack.addPart(new PlayerStatusPacket());
		return pack;
	}

	@Override
	public Packet createPacket(SessionHolder session, Player player) {
		return player==null?null:createExitResult(player);
	}
}
