/*
 * Implements Message2 directly, so write emits the opcode short 2 itself and then the int given to
 * the constructor.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class IntPacket implements Message2{
	private int value;
	
	public IntPacket(int value){
		this.value=value;
	}

	@Override
	public short getOpcode() {
		return 2;
	}

	@Override
	public void write(ByteBuf byteBuf) {
		byteBuf.putShort(getOpcode());
		byteBuf.putInt(value);
	}

}
