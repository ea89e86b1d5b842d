/*
 * Sends opcode 0x36 followed by one int value that the caller supplies.
 */
package com.telrelix.arpg.net.message;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class IntValuePacket implements Message2 {
	private int value;
	
	public IntValuePacket(int value) {
		this.value = value;
	}
	@Override
	public short getOpcode() {
		return 0x36;
	}
	@Override
	public void write(ByteBuf outBuf) {
		outBuf.putShort(getOpcode());
		outBuf.putInt(value);
	}
}
