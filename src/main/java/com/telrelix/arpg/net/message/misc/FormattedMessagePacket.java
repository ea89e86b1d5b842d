/*
 * Sends a setting's state followed by a typed argument list. The body is a disabled flag, the
 * label, a zero short, the setting type and the format string, then one value per format character
 * drawn from args. setFormat and setArgs must be called before writing if any arguments are to be
 * sent.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.domain.setting.Setting;
import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class FormattedMessagePacket extends BaseMessage{
	private Setting setting;
	private String format;
	private Object[] args;
	
	public FormattedMessagePacket(Setting setting){
		this.setting=setting;
	}
	
	public void setFormat(String format){
		this.format=format;
	}

	public void setArgs(Object[] args2) {
		args=args2;
	}
	
	@Override
	public short getSubCode() {
		return 222;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		// Inverted flag: an enabled setting sends 0 and a disabled one sends 1.
		byteBuf.putByte((byte)(setting.isEnabled()?0:1));
		byteBuf.putString(setting.getLabel(), (byte)2);
		byteBuf.putShort((short)0);
		byteBuf.putByte(setting.getType());
		// A null or empty format sends an empty string and no argument values.
		if (format==null||format.isEmpty()) {
			byteBuf.putString("");
		}
		else {
			byteBuf.putString(format);
			// each format character gives the wire type of the argument at the same index
			char[] chars=format.toCharArray();
			// args needs at least as many elements as the format has characters. An unknown
			// character skips its index, so the format "xi" writes only args[1] as an int.
			for (int i = 0; i < chars.length; i++) {
				char type=chars[i];
				switch (type) {
				case 'b':
					byte bvalue=((Number)args[i]).byteValue();
					byteBuf.putByte(bvalue);
					break;
				case 'h':
					short hvalue=((Number)args[i]).shortValue();
					byteBuf.putShort(hvalue);
					break;
				case 'i':
					int ivalue=((Number)args[i]).intValue();
					byteBuf.putInt(ivalue);
					break;
				case 'l':
					long lvalue=((Number)args[i]).longValue();
					byteBuf.putLong(lvalue);
					break;
				case 's':
					String svalue=String.valueOf(args[i]);
					byteBuf.putString(svalue);
					break;
				case 'w':
					String wvalue=String.valueOf(args[i]);
					byteBuf.putString(wvalue, (byte)2);
					break;
				default:
					break;
				}
			}
		}
	}

}
