/*
 * Sends opcode 56 followed by a single byte value, which KIND_ONE or KIND_TWO can supply.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class ByteValuePacket implements Message2 {
	public static final byte KIND_ONE = 1;
	public static final byte KIND_TWO = 2;

	byte value;

	public ByteValuePacket(byte value) {
		this.value = value;
	}

	@Override
	public short getOpcode() {
		return 56;
	}

	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putByte(value);
	}
}
