/*
 * Sends the label given to the constructor as one plain string under sub-code 262.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class LabelPacket extends BaseMessage{
	private String label;
	
	public LabelPacket(String label){
		this.label=label;
	}
	
	@Override
	public short getSubCode() {
		return 262;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putString(label);
	}

}
