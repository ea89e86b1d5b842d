package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

/**
 * This is the same wire message as TextPacket, and it also records the current time as the
 * player's quest manager last update.
 */
public class TimedTextPacket extends BaseMessage {
	String text;

	public TimedTextPacket(String text, Player player) {
		this.text = text;
		
		// The timestamp is stamped when the packet is built, not when it is sent.
		player.getQuests().setLastUpdate(System.currentTimeMillis());
	}
	@Override
	public short getSubCode() {
		return 23;
	}
	@Override
	public void writeBody(ByteBuf outBuf) {
		outBuf.putString(this.text);
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName()).append(",").append(this.text);
		return sb.toString();
	}
}
