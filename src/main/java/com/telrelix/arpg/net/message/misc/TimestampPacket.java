/*
 * Copies the bytes of the supplied ByteBuf straight into the output. Unlike the other Message2
 * writers, it writes no opcode short.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

public class TimestampPacket implements Message2{
	ByteBuf session=null;
	public TimestampPacket(ByteBuf session) {
		this.session=session;
	}
	
	@Override
	public short getOpcode() {
		return 0;
	}

	@Override
	public void write(ByteBuf byteBuf) {
		byteBuf.putBytes(session.toBytes());
	}

}
