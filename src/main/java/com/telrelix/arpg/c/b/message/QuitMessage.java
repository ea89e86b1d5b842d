/*
 * A message with opcode 78 and no body; one shared instance is created eagerly and returned by
 * getInstance, and the private constructor prevents others from being made.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

public class QuitMessage implements Message2 {

	private static QuitMessage INSTANCE = new QuitMessage();

	private QuitMessage() {
	}

	public static final QuitMessage getInstance() {
		return INSTANCE;
	}

	@Override
	public short getOpcode() {
		return 78;
	}

	@Override
	public void write(final ByteBuf buf) {
		buf.putShort(getOpcode());
	}
}
