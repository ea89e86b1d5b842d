/*
 * A message with opcode 67 and no body, written as just the opcode; getInstance hands out one
 * shared static instance.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

public class PongMessage implements Message2 {

	private static Message2 INSTANCE = new PongMessage();

	public static Message2 getInstance() {
		return INSTANCE;
	}

	@Override
	public short getOpcode() {
		return 67;
	}

	@Override
	public void write(final ByteBuf buf) {
		buf.putShort(getOpcode());
	}
}
