/*
 * Sends a mode byte, width and height as shorts, and one string per TableBuilder item. The
 * one-argument constructor defaults to 640 by 360 with mode 0.
 */
package com.telrelix.arpg.net.message.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.TableBuilder;

import java.util.List;

public class ViewportPacket extends BaseMessage{
	private int width;
	private int height;
	private List items;
	private byte mode;
	
	public ViewportPacket(int width,int height,List items,byte mode){
		this.width=width;
		this.height=height;
		this.items=items;
		this.mode=mode;
	}
	
	public ViewportPacket(List items){
		this(640,360,items,(byte)0);
	}
	@Override
	public short getSubCode() {
		return 739;
	}

	@Override
	public void writeBody(ByteBuf byteBuf) {
		byteBuf.putByte(mode);
		// Width and height are narrowed to shorts, so only the low 16 bits are kept.
		byteBuf.putShort((short)width);
		byteBuf.putShort((short)height);
		byteBuf.putByte((byte)items.size());
		for (int i = 0; i < items.size(); i++) {
			// Every item must be a TableBuilder, or the cast throws ClassCastException.
			TableBuilder table=(TableBuilder) items.get(i);
			byteBuf.putString(table.toString(), (byte)2);
		}
	}
}
