/*
 * Sends level, gold and progress values under sub-code 0xe5. Below level 50 these are the
 * next-level exp, 10 and 300, and at level 50 or above they are all zero.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class PlayerLevelPacket extends BaseMessage {
	private Player player;

	public PlayerLevelPacket(Player player) {
		this.player = player;
	}
	@Override
	public short getSubCode() {
		return (short) 0xe5;
	}
	@Override
	public void writeBody(ByteBuf outBuf) {
		short level = player.getWeight();
		int gold = player.getGold();
		outBuf.putShort(level);
		outBuf.putInt(gold);
		// Example: level 49 sends getNextLevelExp(), 10 and 300, while level 50 sends 0, 0 and 0.
		outBuf.putInt(level >= 50 ? 0 : player.getNextLevelExp());
		outBuf.putShort(level >= 50 ? (short) 0 : (short) 10);
		outBuf.putShort(level < 50 ? (short) 300 //
				: (short) 0);
	}
}
