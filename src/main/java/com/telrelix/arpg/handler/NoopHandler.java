/*
 * Answers every request with an empty packet carrying only this handler's message id; it reads
 * nothing from the session.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class NoopHandler extends ProtocolMessage {
	@Override
	public Packet createPacket(SessionHolder s, Player player) {
		return new Packet(messageId);
	}
}
