/*
 * Sends four attribute values under subcode 710, each narrowed to one byte.
 */
package com.telrelix.arpg.packet.mercenary;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

/**
 * 士兵点将属性包
 */
public class MercenaryAttributePacket extends BaseMessage {
	private int[] attr;

	public MercenaryAttributePacket(int[] attr) {
		this.attr = attr;
	}

	@Override
	public short getSubCode() {
		return 710;
	}

	@Override
	public void writeBody(ByteBuf buf) {
		// Wire order is index 3, 2, 0, 1; the array needs four entries and values outside
		// -128..127 wrap.
		buf.putByte((byte) attr[3]);
		buf.putByte((byte) attr[2]);
		buf.putByte((byte) attr[0]);
		buf.putByte((byte) attr[1]);
	}
}
