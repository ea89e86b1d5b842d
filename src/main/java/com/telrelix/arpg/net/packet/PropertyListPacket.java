/*
 * Sends an id and a list of typed values under sub-code 13. Each row of values is {Byte tag,
 * value}, and the tag picks how the value is written: byte, short, int, long, string, or string
 * with the (byte)2 argument for tags 0 to 5.
 */
package com.telrelix.arpg.net.packet;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class PropertyListPacket extends BaseMessage {

	private int id = 0;
	/**
	 * The default empty array makes writeBody send a count of 0 until values are set.
	 */
	private Object[][] values = new Object[0][2];

	public PropertyListPacket(int id, Object[][] values) {
		this.id = id;
		this.values = values;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setValues(Object[][] values) {
		this.values = values;
	}
	@Override
	public void writeBody(ByteBuf outBuf) {
		outBuf.putInt(id);
		outBuf.putByte((byte) values.length);
		for (Object[] key : values) {
			// The tag must be a boxed Byte and the value must be the boxed type its tag expects,
			// or the cast throws ClassCastException.
			byte type = (Byte) key[0];
			outBuf.putByte(type);
			switch (type) {
			case 0:
				outBuf.putByte((Byte) key[1]);
				break;
			case 1:
				outBuf.putShort((Short) key[1]);
				break;
			case 2:
				outBuf.putInt((Integer) key[1]);
				break;
			case 3:
				outBuf.putLong((Long) key[1]);
				break;
			case 4:
				outBuf.putString((String) key[1]);
				break;
			case 5:
				outBuf.putString((String) key[1],(byte)2);
				break;
			// An unknown tag is written but its value is skipped, so the receiver gets a tag with
			// no payload.
			default:
				break;
			}
		}
	}
	@Override
	public short getSubCode() {
		return 13;
	}
	public int getId() {
		return id;
	}
	public Object[][] getValues() {
		return values;
	}

}
