/*
 * Sends the text given to the constructor as one plain string under sub-code 118.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class TextPacket extends BaseMessage{
	private String text;
	public TextPacket(String text){
		this.text=text;
	}
	
	@Override
	public short getSubCode() {
		return 118;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putString(text);
	}

}
