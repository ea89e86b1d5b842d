/*
 * A wire message made of an int message id, a one-byte part count and each part's own serialised
 * bytes. Parts are added with the chaining addPart and addParts calls and written in insertion
 * order by writeTo. copy builds a new packet with the same id and type and the same part objects
 * in a fresh list, which the senders use to give each recipient its own instance.
 */
package com.telrelix.arpg.net;

import com.telrelix.arpg.c.b.message.Message2;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Packet {

	List parts;
	int msgId = 0;
	private byte type;

	public Packet() {
		parts = new ArrayList();
		// The default id already carries the 0x01000000 bit, so OR-ing it in again leaves it
		// unchanged.
		msgId = 0x11000000;
	}

	public Packet(int msgid) {

		this.parts = new ArrayList();
		// Every explicit id gets the 0x01000000 bit. For example, 0x23 becomes 0x01000023.
		this.msgId = 0x01000000 | msgid;
	}

	public Packet(int msgid, byte type) {
		this.parts = new ArrayList();
		this.type = type;
		this.msgId = 0x01000000 | msgid;
	}

	public Packet addPart(Message2 message) {
		this.parts.add(message);
		return this;
	}

	public Packet addParts(Collection other) {
		parts.addAll(other);
		return this;
	}

	public void clearParts() {
		parts.clear();
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setMsgId(int msgId) {
		this.msgId = 0x01000000 | msgId;
	}

	public void writeTo(ByteBuf buffer) {
		buffer.putInt(msgId);
		// Only the low 8 bits of the count are written, so 300 parts write 44.
		buffer.putByte((byte) (parts.size() & 0xFF));
		for (Iterator iter = parts.iterator(); iter.hasNext();) {
			Message2 msg = (Message2) iter.next();
			msg.write(buffer);
		}
	}

	public List getParts() {
		return parts;
	}

	protected void onWrite(ByteBuf buffer) {
	}

	public int getMsgId() {
		return msgId;
	}

	@Override
	public Object clone() {
		return copy();

	}

	public Packet copy() {
		// The constructor ORs in 0x01000000, which msgId already has, so the id is kept as is.
		Packet packet = new Packet(msgId, getType());
		packet.addParts(getParts());
		return packet;
	}

	public byte getType() {
		return type;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(Integer.toHexString(msgId)).append(':');
		buf.append('[');

		Iterator iter = parts.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			// parts without their own toString are shown by class name
			if (element.toString().indexOf('@') > -1) {
				buf.append(element.getClass().getSimpleName());
			} else {
				buf.append(element.toString());
			}
			buf.append(',');

		}
		return buf.toString();
	}
}
