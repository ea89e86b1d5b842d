/*
 * Created only through create. The body is the name through putString with the extra argument 2,
 * then the flag byte. toString shows only the class name.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class NamedFlagPacket extends BaseMessage{
	private String name;
	private byte flag;
	
	private NamedFlagPacket(){
		
	}
	
	public static NamedFlagPacket create(String name,byte flag){
		NamedFlagPacket nf=new NamedFlagPacket();
		nf.name=name;
		nf.flag=flag;
		return nf;
	}
	
	@Override
	public short getSubCode() {
		return 280;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putString(name, (byte)2);
		byteBuf.putByte(flag);
	}
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
