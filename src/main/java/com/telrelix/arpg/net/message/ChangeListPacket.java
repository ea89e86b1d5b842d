/*
 * Sends a list of mercenaries under opcode 0x3c, tagged by mode: 0 means added and 1 means
 * removed. After the mode byte and count, removed entries carry only the id. Added entries carry
 * each FightMode value in FightMode.VALUES order, as an int or as a string.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class ChangeListPacket implements Message2 {
	private byte mode;
	private List entries;

	private ChangeListPacket() {
	}

	public static ChangeListPacket ofAdded(List list) {
		ChangeListPacket r = new ChangeListPacket();
		r.entries = list;
		r.mode = 0;
		return r;
	}

	public static ChangeListPacket ofRemoved(List list) {
		ChangeListPacket r = new ChangeListPacket();
		r.entries = list;
		r.mode = 1;
		return r;
	}
	@Override
	public short getOpcode() {
		return 0x3c;
	}
	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putByte(mode);
		outBuf.putByte((byte) entries.size());
		for (Object obj : entries) {
			Mercenary item = (Mercenary) obj;
			// This test reads the field; inside the loop below, `mode` is the FightMode loop
			// variable, which shadows the field.
			if (mode == 1) {
				outBuf.putInt(item.getId());
			} else {
				// The client reads the fields in the order of FightMode.VALUES, so reordering that
				// array changes the wire layout.
				for (FightMode mode : FightMode.VALUES) {
					if (!mode.isStringValued()) {
						outBuf.putInt(mode.getIntValue(item));
					} else {
						outBuf.putString(mode.getStringValue(item),(byte)2);
					}
				}
			}
		}
	}
}
