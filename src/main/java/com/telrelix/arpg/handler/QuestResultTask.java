/*
 * A timed request created by QuestStartTask when the player is short of gold. Its ok reply is a
 * fixed-id packet carrying the heroSeat byte, and its fail reply is nothing.
 */
package com.telrelix.arpg.handler;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.b.message.ByteValueMessage;

class QuestResultTask extends TimedRequest {
	 final QuestStartTask parent;
	private final byte state;

	 QuestResultTask(QuestStartTask parent, Integer sessionId, String text, String reqid, byte heroSeat) {
		super(sessionId, text, reqid);
		this.parent = parent;
		state = heroSeat;
	}

	@Override
	public Packet buildOkPacket() {
		return new Packet(655652, (byte) 0).addPart(new ByteValueMessage(state));
	}

	@Override
	public Packet buildFailPacket() {
		return null;
	}
}
