package com.telrelix.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The frame protocol's encoding: big-endian numbers and length-prefixed UTF-8 strings. */
public class ByteBufTest {

	@Test
	public void numbersAndStringsRoundTripBigEndian() {
		ByteBuf out = ByteBuf.allocate(64);
		out.putInt(0x01020304).putShort((short) -2).putLong(123123123L).putByte((byte) 7);
		out.putString("地图").putString("name", ByteBuf.LEN_SHORT);
		byte[] bytes = out.toBytes();
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, java.util.Arrays.copyOf(bytes, 4));

		ByteBuf in = ByteBuf.wrap(bytes);
		assertEquals(0x01020304, in.getInt());
		assertEquals(-2, in.getShort());
		assertEquals(123123123L, in.getLong());
		assertEquals(7, in.getByte());
		assertEquals(6, in.getByte(in.getPosition()));
		assertEquals("地图", in.readString());
		assertEquals(4, in.getShort(in.getPosition()));
		assertEquals("name", in.readString(ByteBuf.LEN_SHORT));
		assertEquals(0, in.remaining());
	}
}
