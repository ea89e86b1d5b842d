/*
 * Created only through create. The body is the key as a plain string followed by the value through
 * putString with the extra argument 2. toString gives only the class name, so logs never show the
 * pair.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class KeyValuePacket extends BaseMessage{
	private String key;
	private String value;
	
	private KeyValuePacket(){
		
	}
	
	public static KeyValuePacket create(String key,String value){
		KeyValuePacket kvp=new KeyValuePacket();
		kvp.key=key;
		kvp.value=value;
		return kvp;
	}
	@Override
	public short getSubCode() {
		return 271;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putString(key);
		byteBuf.putString(value, (byte)2);
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
