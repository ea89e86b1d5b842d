/*
 * Serializes the end of a battle under opcode 42. It writes the end type short, the flag byte and
 * a one-byte result count, then each BattleResult in list order. Instances come only from the of
 * factory.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class BattleEndMessage implements Message2 {

	private List results;
	private short endType;

	private BattleEndMessage() {
	}

	public static BattleEndMessage of(List results, short endType, byte flag) {
		BattleEndMessage message = new BattleEndMessage();
		message.results = results;
		message.endType = endType;
		message.endFlag = flag;
		return message;
	}

	private byte endFlag;

	@Override
	public short getOpcode() {
		return OPCODE_42;
	}

	@Override
	public void write(ByteBuf buf) {
		buf.putShort(getOpcode());
		buf.putShort(endType);
		buf.putByte(endFlag);
		// The size is written as a single byte while every entry still follows. For example, 300
		// results write a count of 44 and then all 300 entries.
		buf.putByte((byte) results.size());
		for (BattleResult b : (List<BattleResult>) results) {
			b.write(buf);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(2048);
		sb.append("x").append("RD:" + endType + "]EndType:").append(endFlag);
		sb.append("\n\tRLTS IS \n\t").append(results.toString());
		return sb.toString();
	}

}
