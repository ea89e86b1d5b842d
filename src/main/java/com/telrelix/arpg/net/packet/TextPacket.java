/*
 * Sends one string under sub-code 23.
 */
package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class TextPacket extends BaseMessage {
	String text;

	public TextPacket(String text) {
		this.text = text;
	}

	@Override
	public short getSubCode() {
		return 23;
	}

	@Override
	public void writeBody(ByteBuf outBuf) {
		outBuf.putString(this.text);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName()).append(",").append(this.text);
		return sb.toString();
	}
}
