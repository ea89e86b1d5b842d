/*
 * Writes a list of NPCs under opcode 72: a zero byte, a one-byte count, then each NPC's English
 * name, name and dialog id.
 */
package com.telrelix.arpg.packet.quest;

import com.telrelix.arpg.domain.actor.Npc;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

/**
 * 道具列表
 */
public class ItemListPacket implements Message2 {

	private List items;

	public ItemListPacket(List items) {
		this.items = items;
	}

	@Override
	public short getOpcode() {
		return 72;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		buf.putByte((byte) 0);
		buf.putByte((byte) items.size());
		// The list is raw, so each element must be an Npc or this cast throws; a null list throws
		// at size().
		for (Npc item : (List<Npc>) items) {
			buf.putString(item.getEnName());
			buf.putString(item.getName());
			buf.putInt(item.getDialogId());
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

}
