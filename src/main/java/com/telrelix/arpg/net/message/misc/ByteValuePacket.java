/*
 * Sends the single byte given to the constructor as the whole body under sub-code 705.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class ByteValuePacket extends BaseMessage{
	byte value=0;

	public ByteValuePacket(byte value){
		this.value=value;
	}
	
	@Override
	public short getSubCode() {
		return 705;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putByte(value);
	}

}
