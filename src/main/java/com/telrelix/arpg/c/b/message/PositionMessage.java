/*
 * Carries an x and y position under opcode 39, written as the opcode followed by two ints in x, y
 * order. The factory of stores only the two coordinates; the player argument is not kept.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

public class PositionMessage implements Message2 {

	private int posX;
	private int posY;

	public static PositionMessage of(final Player player, final int posX, final int posY) {
		final PositionMessage msg = new PositionMessage();
		msg.posX = posX;
		msg.posY = posY;
		return msg;
	}

	@Override
	public short getOpcode() {
		return 39;
	}

	@Override
	public void write(final ByteBuf buf) {
		buf.putShort(getOpcode());
		buf.putInt(posX);
		buf.putInt(posY);
	}
}
