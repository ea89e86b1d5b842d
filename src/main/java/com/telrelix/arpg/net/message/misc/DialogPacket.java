/*
 * Builds a dialog message through the static factories, which set the type before the text.
 * setText wraps the text in a 25-wide TableBuilder unless the type is 0 or the text starts with
 * "<S", "<P" or "<C", so the order of those calls decides the layout. writeBody sends the type and
 * the text. What follows depends on the type: title, flag and typed entries for TYPE_SCRIPTED, a
 * sub-type byte for TYPE_SUBTYPED, and nothing more for the other types.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.TableBuilder;

public class DialogPacket extends BaseMessage{
	public static final byte TYPE_PLAIN = 0;
    public static final byte TYPE_SCRIPTED = 1;
    public static final byte TYPE_LINKED = 2;
    public static final byte TYPE_SUBTYPED = 3;
    public static final byte TYPE_4 = 4;
	
	public static final byte SUBTYPE_ZERO = 0;
    public static final byte SUBTYPE_ONE = 1;
	
	/**
	 * Only sent for TYPE_SUBTYPED and only set by createSubtyped.
	 */
	private byte subType;
	private byte type = TYPE_PLAIN;
	private boolean scripted = false;
	private String text = "";
	
	private String title = "";
	
	private int count = 0;
	private Object[][] entries;
	
	/**
	 * Entries start as an empty array, so a scripted dialog without setEntries sends an entry
	 * count of 0.
	 */
	private DialogPacket() {
		entries = new Object[0][];
	}

	/**
	 * The title reaches the wire only when type is TYPE_SCRIPTED; since scripted is false, only a
	 * flag of 0 follows it.
	 */
	public static DialogPacket createTyped(byte type, String text, String title) {
		DialogPacket p = new DialogPacket();
		p.setType(type);
		p.setText(text);
		p.setTitle(title);
		p.setScripted(false);
		return p;
	}
	
	public static DialogPacket createScripted(byte type, String prompt, String title, int count, Object[][] entries) {
		DialogPacket p = new DialogPacket();
		p.setType(type);
		p.setTitle(title);
		p.setScripted(true);
		p.setCount(count);
		p.setEntries(entries);
		p.setText(prompt);
		return p;
	}
	
	public static DialogPacket createPlain(String text) {
		DialogPacket p = new DialogPacket();
		p.setType(TYPE_PLAIN);
		p.setText(text);
		return p;
	}
	
	public static DialogPacket createSubtyped(String text, byte subType) {
		DialogPacket p = new DialogPacket();
		p.setType(TYPE_SUBTYPED);
		p.subType = subType;
		p.setText(text);
		return p;
	}
	
	public static DialogPacket createLinked(String text) {
		DialogPacket p = new DialogPacket();
		p.setType(TYPE_LINKED);
		p.setText(text);
		return p;
	}
	

	public void setType(byte type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setScripted(boolean scripted) {
		this.scripted = scripted;
	}

	public void setEntries(Object[][] entries) {
		this.entries = entries;
	}

	@Override
	public short getSubCode() {
		return 12;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putByte(type);
		// A null text is replaced by a fixed fallback message and run through setText again, so it
		// is wrapped under the same rule.
		if (text==null) {
			setText("提示为空，赶紧问问程序");
		}
		byteBuf.putString(text, (byte)2);
		switch (type) {
		case TYPE_PLAIN:

			break;
		case TYPE_SCRIPTED:
			byteBuf.putString(title);
			byteBuf.putByte(scripted ? (byte)1 : (byte)0);
			if (scripted) {
				byteBuf.putInt(count);
				// The entry count goes out as one byte and is independent of the count int sent
				// before it.
				byteBuf.putByte((byte)entries.length);
				// each entry is {wire type, value}
				for(Object[] entry : entries) {
					// The value must be the exact boxed type for its code, so code 1 needs a Short
					// and an Integer throws ClassCastException. Codes above 5 send only the type
					// byte.
					byte entryType = (Byte)entry[0];
					byteBuf.putByte(entryType);
					switch (entryType) {
					case 0:
						byteBuf.putByte(((Byte)entry[1]).byteValue());
						break;
					case 1:
						byteBuf.putShort(((Short)entry[1]).shortValue());
						break;
					case 2:
						byteBuf.putInt(((Integer)entry[1]).intValue());
						break;
					case 3:
						byteBuf.putLong(((Long)entry[1]).longValue());
						break;
					case 4:
						byteBuf.putString((String)entry[1]);
						break;
					case 5:
						byteBuf.putString((String)entry[1], (byte)2);
						break;
					default:
						break;
					}
				}
			}
			break;
		case TYPE_SUBTYPED:
			byteBuf.putByte(subType);
			break;
		case TYPE_LINKED:
		case TYPE_4:
			
			break;
		default:
			break;
		}
	}

	public byte getType() {
		return type;
	}
	
	public void setText(String text) {
		this.text = text;
		// A null text passes only while type is 0; otherwise startsWith throws
		// NullPointerException.
		if (type==0||
				text.startsWith("<S>")||text.startsWith("<P>")||
				text.startsWith("<C>")||text.startsWith("<S")||
				text.startsWith("<P")||text.startsWith("<C")) {
			
		}
		else {
			TableBuilder table=new TableBuilder(25);
			table.append(text);
			this.text=table.toString();
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isScripted() {
		return scripted;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public Object[][] getEntries() {
		return entries;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName()+"-"+text;
	}
}
