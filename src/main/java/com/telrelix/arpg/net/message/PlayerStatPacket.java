/*
 * Sends opcode 74 followed by the player's id and a caller-supplied int value.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class PlayerStatPacket implements Message2 {
	private Player player;
	private int value;

	public PlayerStatPacket(Player player,int value) {
		this.player = player;	
		this.value = value;
	}
	@Override
	public short getOpcode() {
		return 74;
	}
	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putInt(player.getId());
		outBuf.putInt(this.value);
	}
}
