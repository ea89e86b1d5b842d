/*
 * Sends names under opcode 33, either as one string or as a counted list. fromUnmetRequirements
 * builds the list from the area's events, keeping each target whose count for the player falls
 * short of the number required. ofSingle wraps one name. write branches on the mode byte, and
 * toString shows the names only in single mode.
 */
package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.domain.area.Area;
import com.telrelix.arpg.domain.quest.QuestTarget;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringListPacket implements Message2 {
	/** Single-item result list */
	public static final byte MODE_SINGLE = 1;
	/** Multi-item result list */
	public static final byte MODE_LIST = 0;

	private byte mode = MODE_SINGLE;
	private List names = null;

	private StringListPacket(byte mode, List names) {
		this.mode = mode;
		this.names = names;
	}
	public static StringListPacket fromUnmetRequirements(Area area, Player player) {
		List arr = area.getEvents();
		List list = new ArrayList();
		for (Object obj : arr) {
			QuestTarget rq = (QuestTarget) obj;
			String name = rq.getName();
			int count = player.getQuests().hasScript(name);
			// Example: a target that needs 3 where hasScript returns 1 is listed, while one at 3
			// or more is left out.
			if (count < rq.getCount()) {
				list.add(name);
			}
		}
		// The list mode is used even when nothing or only one name is left, so the client always
		// reads a count here.
		return new StringListPacket(MODE_LIST, list);
	}
	public static StringListPacket ofSingle(String name) {
		return new StringListPacket(MODE_SINGLE, Collections.singletonList(name));
	}

	@Override
	public short getOpcode() {
		return 33;
	}

	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putByte(mode);
		if (mode==MODE_LIST) {
			outBuf.putByte((byte) names.size());
			for (Object s : names) {
				outBuf.putString((String) s);
			}
		} else {
			// Single mode sends only element 0 and no count.
			outBuf.putString((String) names.get(0));
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getSimpleName()).append("-").append(mode).append(",")
				.append(mode==MODE_SINGLE?names:"");
		return sb.toString();
	}

}
