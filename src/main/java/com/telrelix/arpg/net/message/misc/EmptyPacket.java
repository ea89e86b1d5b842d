/*
 * Message with sub-code 18 whose writeBody adds no body bytes.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class EmptyPacket extends BaseMessage{
	
	@Override
	public short getSubCode() {
		return 18;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
	}
}
