/*
 * Handles a client message carrying one string and removes that string from the player's quest
 * client scripts.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.SessionHolder;
import com.telrelix.arpg.c.a.action.ProtocolMessage;

public class ClearTagHandler extends ProtocolMessage {

	private Packet clearTag(Player player, String s) {
		player.getQuests().removeClientScript(s);
		// Returning null means no reply is sent for this message.
		return null;
	}

	@Override
	public Packet createPacket(SessionHolder shc, Player player) {
		return clearTag(player, shc.getSession().readString());
	}

}
