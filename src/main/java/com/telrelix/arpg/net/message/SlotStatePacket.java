/*
 * Builds under sub-code 0x10e a list of {id, learnable flag} pairs. The player comes first with id
 * -1, followed by each mercenary with its own id. writeBody sends the count, then each pair as an
 * int and a byte.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.LinkedList;
import java.util.List;

public class SlotStatePacket extends BaseMessage implements Message2 {
	List entries = null;
	
	public SlotStatePacket(Player player) {
		entries = new LinkedList();
		// The id -1 marks the player's own entry, keeping it apart from any mercenary id.
		entries.add(new int[] { -1, player.getExtra().hasLearnable() ? 1 : 0 });
		Mercenary mc = null;
		for (Object obj : player.getMercenaries().getMercenaries()) {
			mc = (Mercenary) obj;
			entries.add(new int[] { mc.getId(), mc.getExtra().hasLearnable() ? 1 : 0 });
		}
	}
	
	@Override
	public short getSubCode() {
		return 0x10e;
	}

	@Override
	public void writeBody(ByteBuf outBuf) {
		outBuf.putByte((byte) entries.size());
		for (Object obj : entries) {
			int[] data = (int[]) obj;
			outBuf.putInt(data[0]);
			outBuf.putByte((byte) data[1]);
		}
	}
}
