/*
 * Collects name and byte pairs through addEntry and writes them under opcode 65 as a one-byte
 * count followed by each name and value in insertion order.
 */
package com.telrelix.arpg.packet.quest;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表变量
 */
public class FlagListPacket implements Message2 {

	/**
	 * Each entry is a two-element Object array of name and boxed Byte, the types write casts to.
	 */
	List entries = null;

	public FlagListPacket(int size) {
		entries = new ArrayList(size);
	}

	@Override
	public short getOpcode() {
		return 65;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		// The count is narrowed to a byte; hasEntries lets callers skip sending an empty list.
		buf.putByte((byte) entries.size());
		for (Object[] o : (List<Object[]>) this.entries) {
			buf.putString((String) o[0]);
			buf.putByte(((Byte) o[1]).byteValue());
		}
	}

	public void addEntry(String name, byte value) {
		// The byte is autoboxed to Byte, which the cast in write relies on.
		entries.add(new Object[] { name, value });
	}

	public boolean hasEntries() {
		return (!entries.isEmpty());
	}
}
