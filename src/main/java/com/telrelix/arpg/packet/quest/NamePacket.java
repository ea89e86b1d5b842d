/*
 * Writes opcode 71 followed by the one stored name string and no other fields.
 */
package com.telrelix.arpg.packet.quest;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

/**
 * 任务名字
 */
public class NamePacket implements Message2 {
	private String name;

	public NamePacket(String name) {
		this.name = name;
	}

	@Override
	public short getOpcode() {
		return 71;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		buf.putString(name);
	}
}
