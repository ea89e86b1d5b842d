/*
 * A shared message with no state, opcode 68 and no body; the private constructor leaves
 * getInstance as the only way to obtain it.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

public class PingMessage implements Message2 {

	private static final Message2 INSTANCE = new PingMessage();

	private PingMessage() {
	}

	public static final Message2 getInstance() {
		return INSTANCE;
	}

	@Override
	public short getOpcode() {
		return 68;
	}

	@Override
	public void write(final ByteBuf buf) {
		buf.putShort(getOpcode());
	}
}
