/*
 * Defines a message with subcode 717; the constructor stores neither argument and writeBody adds
 * no bytes.
 */
package com.telrelix.arpg.packet.hero;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

/**
 * 猛将进阶返回包
 */
public class HeroActionPacket extends BaseMessage {

	public HeroActionPacket(int hId, int stage) {
	}

	@Override
	public short getSubCode() {
		return 717;
	}

	@Override
	public void writeBody(ByteBuf buf) {
	}
}
