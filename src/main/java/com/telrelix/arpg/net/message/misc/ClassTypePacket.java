/*
 * Sends one byte code from 1 to 10 under sub-code 269. One shared instance per code is built at
 * class load, so fromCode hands out those objects instead of creating new ones.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class ClassTypePacket extends BaseMessage{
	public static final byte TYPE_1 = 1;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_6 = 6;
    public static final byte TYPE_7 = 7;
    public static final byte TYPE_8 = 8;
    public static final byte TYPE_9 = 9;
    public static final byte TYPE_10 = 10;
	
	/**
	 * The array index is the code minus one: TYPE_1 sits at index 0 and TYPE_10 at index 9.
	 */
	private static ClassTypePacket[] instances = new ClassTypePacket[] { 
        new ClassTypePacket(TYPE_1), 
        new ClassTypePacket(TYPE_2), 
        new ClassTypePacket(TYPE_3), 
        new ClassTypePacket(TYPE_4),
        new ClassTypePacket(TYPE_5), 
        new ClassTypePacket(TYPE_6), 
        new ClassTypePacket(TYPE_7), 
        new ClassTypePacket(TYPE_8),
        new ClassTypePacket(TYPE_9), 
        new ClassTypePacket(TYPE_10)
    };
	
	private byte typeCode;
	
	private ClassTypePacket(byte t) {
        typeCode = t;
    }
	
	/**
	 * Only codes 1 to 10 are valid; 0 or 11 throws ArrayIndexOutOfBoundsException.
	 */
	public static ClassTypePacket fromCode(byte b) {
        return instances[b - 1];
    }
	
	@Override
	public short getSubCode() {
		return 269;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putByte(typeCode);
	}

}
