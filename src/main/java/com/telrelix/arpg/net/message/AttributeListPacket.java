/*
 * Builds a list of two-byte entries, each a menu entry ordinal and a value, and writes it under
 * sub-code 119. The static factories fill the list: ofMenu and ofMenuAlt give one entry with value
 * 2 or 3 for SKILL only, ofFiltered prunes a given list, and ofBytes numbers a raw array. addEntry
 * can append more entries before writeBody sends a count byte followed by each entry's menu code
 * and value.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AttributeListPacket extends BaseMessage {
	/**
	 * Each element is a byte[2] of {menu ordinal, value}; writeBody and toString cast to byte[]
	 * and read both indexes.
	 */
	List entries = new ArrayList();

	public static AttributeListPacket ofMenu(MenuEntry entry) {
		AttributeListPacket r = new AttributeListPacket();
		// For any entry other than SKILL the list stays empty, so writeBody sends just a zero
		// count.
		if (entry == MenuEntry.SKILL) {
			// Collections.singletonList is fixed-size, so calling addEntry on this result throws
			// UnsupportedOperationException.
			r.entries = Collections.singletonList(new byte[] { (byte) entry.ordinal(), 2 });
		} 
		return r;
	}

	public static AttributeListPacket ofFiltered(List list) {
		AttributeListPacket r = new AttributeListPacket();
		r.entries = list;
		// Removal goes through the iterator on the caller's own list, because r.entries is that
		// same list object.
		Iterator it = r.entries.iterator();
		while (it.hasNext()) {
			byte[] data = (byte[]) it.next();
			// An entry is dropped when its value exceeds 1 and it is not SKILL; for example {x, 3}
			// goes unless x is SKILL's ordinal, while {x, 1} always stays.
			if (data[1] > 1 && MenuEntry.entryAt(data[0]) != MenuEntry.SKILL) {
				it.remove();
			}
		}
		return r;
	}
	public static AttributeListPacket ofBytes(byte[] arr) {
		AttributeListPacket r = new AttributeListPacket();
		// Array index i becomes the entry ordinal, so {5, 7} yields entries {0,5} and {1,7}.
		for (byte i = 0; i < arr.length; ++i)
			r.entries.add(new byte[] { i, arr[i] });
		return r;
	}
	public static AttributeListPacket ofMenuAlt(MenuEntry entry) {
		AttributeListPacket r = new AttributeListPacket();
		if (entry == MenuEntry.SKILL) {
			r.entries = Collections.singletonList(new byte[] { (byte) entry.ordinal(), 3 });
		} 
		return r;
	}

	public void addEntry(MenuEntry entry, byte value) {
		entries.add(new byte[] { (byte) entry.ordinal(), value });
	}
	
	@Override
	public short getSubCode() {
		return 119;
	}
	
	@Override
	public void writeBody(ByteBuf outBuf) {
		outBuf.putByte((byte) entries.size());
		for (Object obj : entries) {
			byte[] data = (byte[]) obj;
			// The stored ordinal is mapped back through MenuEntry.codeAt, so the wire carries the
			// entry's code, not its ordinal.
			outBuf.putByte(MenuEntry.codeAt(data[0]));
			outBuf.putByte(data[1]);
		}
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName()).append(',');
		for (Object obj : entries) {
			byte[] data = (byte[]) obj;
			sb.append(MenuEntry.entryAt(data[0]) + ":" + data[1]).append(',');
		}
		return sb.toString();
	}
}
