/*
 * Timed confirmation that LevelUpHandler opens for option 2 when the player lacks the charge. It
 * stores the shop code it is given, returns that code as one byte inside its OK packet, and builds
 * no packet when the request fails.
 */
package com.telrelix.arpg.request.handler;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.b.message.ByteValueMessage;

class LevelUpConfirmDialog extends TimedRequest {

	LevelUpConfirmDialog(LevelUpHandler owner, Integer playerId, String inner, String title,byte itemIndex) {
		super(playerId, inner, title);
		this.itemIndex = itemIndex;
		this.owner = owner;
	}

	final LevelUpHandler owner;
	private final byte itemIndex;
	
	@Override
	public Packet buildOkPacket() {
		return new Packet(654244 + 1408, (byte) 0).addPart(new ByteValueMessage(itemIndex));
	}

	@Override
	public Packet buildFailPacket() {
		return null;
	}
}
