/*
 * Reads one horse type byte from the session and answers null in every case, with or without a
 * player. emptyResult ignores all of its arguments.
 */
package com.telrelix.arpg.horse;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class HorseNoopHandler extends ProtocolMessage {
	private Packet emptyResult(Player player, byte horseType, int msgId) {
		return null;
	}

	@Override
	public Packet createPacket(SessionHolder holder, Player player) {
		if (player==null) {
			return null;
		}
		byte horseType = holder.getSession().getByte();
		return emptyResult(player, horseType, messageId);
	}
}
