/*
 * Reads one int from the session and hands it to the player's settings through setSettings. It
 * then replies under this handler's message id with the player's refreshed state. A null player
 * gets no reply.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;
import com.telrelix.arpg.c.b.message.EntityStateMessage;

public class SetActiveHandler extends ProtocolMessage {

	public Packet setActive(SessionHolder sender, Player currentPlayer, int slotIndex) {
		currentPlayer.getSettings().setSettings(slotIndex);
		return new Packet(messageId).addPart(new EntityStateMessage(currentPlayer));
	}

	@Override
	public Packet createPacket(SessionHolder sender, Player currentPlayer) {
		if (currentPlayer == null) return null;
		return setActive(sender, currentPlayer, sender.getSession().getInt());
	}

	
}
