/*
 * Accepts a request carrying an int and a byte, reads both so the session moves past them, and
 * replies with an empty packet whatever their values.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class NoopHandler extends ProtocolMessage {

	public Packet noop(Player currentPlayer, int value1, byte value2) {
		
		return createEmptyPacket();
	}

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return noop(currentPlayer, sender.getSession().getInt(), sender.getSession().getByte());
	}

}
