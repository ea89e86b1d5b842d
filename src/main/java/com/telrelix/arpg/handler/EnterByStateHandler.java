/*
 * Answers a client choice byte by taking the player's pending timed-request packet, or an empty
 * packet if there is none, and stamping it with this handler's message id.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class EnterByStateHandler extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		return player == null ? null : enterByState(player, s.getSession().getByte());
	}

	public Packet enterByState(Player player, byte ok) {
		// Only a byte of exactly 1 passes true; 0, 2 or any other value passes false.
		Packet packet = TimedRequest.takePacket(player.getId(), ok == 1);
		if (packet == null) {
			packet = createEmptyPacket();
		}
		packet.setMsgId(messageId);
		return packet;
	}
}
