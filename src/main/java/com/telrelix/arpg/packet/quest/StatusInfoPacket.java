/*
 * Writes opcode 69 followed by four strings from the given NPC: English name, title, subtitle and
 * description, in that fixed order.
 */
package com.telrelix.arpg.packet.quest;

import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

/**
 * 任务状态信息
 */
public class StatusInfoPacket implements Message2 {
	private Npc info;

	public StatusInfoPacket(Npc info) {
		this.info = info;
	}

	@Override
	public short getOpcode() {
		return 69;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		buf.putString(info.getEnName());
		buf.putString(info.getTitle());
		buf.putString(info.getSubtitle());
		buf.putString(info.getDescription());
	}
}
