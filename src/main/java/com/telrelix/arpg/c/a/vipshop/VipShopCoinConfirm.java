/*
 * Timed prompt raised by VipShopBuy when a purchase paid in money (any cost type other than 0)
 * exceeds the player's balance. Accepting returns a packet carrying the stored charge byte;
 * declining produces no packet.
 */
package com.telrelix.arpg.c.a.vipshop;

import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.TimedRequest;
import com.telrelix.arpg.c.b.message.ByteValueMessage;

class VipShopCoinConfirm extends TimedRequest {

	/**
	 * Charge id from VIP_SHOP_SERVICE.findChargeId, echoed in the OK packet.
	 */
	private final byte currencyType;

	final VipShopBuy shop;

	VipShopCoinConfirm(VipShopBuy shop, Integer playerId, String message, String activityToken, byte currencyType) {
		super(playerId, message, activityToken);
		this.shop = shop;

		this.currencyType = currencyType;
	}

	@Override
	public Packet buildOkPacket() {
		Packet m = new Packet(655652, (byte) 0);
		m.addPart(new ByteValueMessage(currencyType));
		return m;
	}

	@Override
	public Packet buildFailPacket() {
		return null;
	}

}
