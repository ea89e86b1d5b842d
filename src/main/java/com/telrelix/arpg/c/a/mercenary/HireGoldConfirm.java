/*
 * A timed request that MercenaryHireAction raises when a player's money is below a mercenary's
 * price. Its ok packet carries the VIP shop charge id as one byte, and buildFailPacket returns
 * null, so no fail packet is built.
 */
package com.telrelix.arpg.c.a.mercenary;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.b.message.ByteValueMessage;

class HireGoldConfirm extends TimedRequest {

	final MercenaryHireAction owner;
	private final byte cost;

	HireGoldConfirm(MercenaryHireAction owner, Integer playerId, String info, String yesActionId, byte cost) {
		super(playerId, info, yesActionId);
		this.owner = owner;
		this.cost = cost;
	}

	@Override
	public Packet buildOkPacket() {
		return new Packet(655652, (byte) 0).addPart(new ByteValueMessage(cost));
	}

	@Override
	public Packet buildFailPacket() {
		return null;
	}

}
