/*
 * Wraps a java.nio.ByteBuffer to read and write primitives, raw bytes and length-prefixed UTF-8
 * strings through chainable calls. Factory methods allocate or wrap an array, after which
 * position, limit and byte order live in the inner buffer; each relative get or put advances the
 * position, while the forms taking an index leave it alone. Strings are written as a 1- or 2-byte
 * length followed by their UTF-8 bytes, and readString reverses that when given the same prefix
 * width.
 */
package com.telrelix.bytes;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBuf {
    /**
     * Widths of a string length prefix in bytes; readString also uses them as indexes into MASKS.
     */
    public final static byte LEN_BYTE = 1;
    public final static byte LEN_SHORT = 2;
    public final static byte LEN_DEFAULT = LEN_BYTE;

    /**
     * Holds all state; byte order starts big-endian, as for any new ByteBuffer, until setOrder
     * changes it.
     */
    private ByteBuffer buffer;
    public static String CHARSET_NAME = "UTF_8";

    public static ByteBuf allocate(int capacity) {
        ByteBuf buf = new ByteBuf();
        buf.buffer = ByteBuffer.allocate(capacity);
        return buf;
    }

    public static ByteBuf wrap(byte[] array) {
        return wrap(array, true);
    }

    /**
     * update参数未被使用
     */
    public static ByteBuf wrap(byte[] array, boolean update) {
        ByteBuf buf = new ByteBuf();
        // Shares the array, so writes show in it; position starts at 0 and limit and capacity
        // equal array.length.
        buf.buffer = ByteBuffer.wrap(array);
        return buf;
    }

    public static ByteBuf wrap(byte[] array, int offset, int length) {
        return wrap(array, offset, length, true);
    }

    /**
     * update参数未被使用
     */
    public static ByteBuf wrap(byte[] array, int offset, int length, boolean update) {
        ByteBuf buf = new ByteBuf();
        // Shares the array; position starts at offset and limit at offset+length while capacity
        // stays array.length, so wrap(a, 4, 6) on a 16-byte array reads indices 4 to 9.
        buf.buffer = ByteBuffer.wrap(array, offset, length);
        return buf;
    }

    public byte[] array() {
        return buffer.array();
    }

    public ByteBuf clear() {
        buffer.clear();
        return this;
    }

    public int arrayOffset() {
        return buffer.arrayOffset();
    }

    public ByteBuf compact() {
        buffer.compact();
        return this;
    }

    public ByteBuf duplicate() {
        ByteBuf buf = new ByteBuf();
        // Shares the bytes with this buffer but keeps its own position, limit and mark.
        buf.buffer = buffer.duplicate();
        return buf;
    }

    public ByteBuf flip() {
        buffer.flip();
        return this;
    }

    public boolean hasRemaining() {
        return buffer.hasRemaining();
    }

    public ByteBuf mark() {
        buffer.mark();
        return this;
    }

    public ByteOrder order() {
        return buffer.order();
    }

    public ByteBuf slice() {
        ByteBuf buf = new ByteBuf();
        buf.buffer = buffer.slice();
        return buf;
    }

    /**
     * 得到一个不能超过limit的slice
     */
    public ByteBuf slice(int limit) {
        // The slice starts at the current position, so the limit counts from there: at position
        // 10, slice(5) exposes bytes 10 to 14; a limit above the remaining count throws
        // IllegalArgumentException.
        ByteBuf rs = new ByteBuf();
        rs.buffer = buffer.slice();
        rs.setLimit(limit);
        return rs;
    }

    public ByteBuf reset() {
        buffer.reset();
        return this;
    }

    public ByteBuf rewind() {
        buffer.rewind();
        return this;
    }

    public byte getByte() {
        return buffer.get();
    }

    public char getChar() {
        return buffer.getChar();
    }

    public short getShort() {
        return buffer.getShort();
    }

    public int getInt() {
        return buffer.getInt();
    }

    public long getLong() {
        return buffer.getLong();
    }

    public float getFloat() {
        return buffer.getFloat();
    }

    public double getDouble() {
        return buffer.getDouble();
    }

    public byte getByte(int index) {
        return buffer.get(index);
    }

    public char getChar(int index) {
        return buffer.getChar(index);
    }

    public short getShort(int index) {
        return buffer.getShort(index);
    }

    public int getInt(int index) {
        return buffer.getInt(index);
    }

    public long getLong(int index) {
        return buffer.getLong(index);
    }

    public float getFloat(int index) {
        return buffer.getFloat(index);
    }

    public double getDouble(int index) {
        return buffer.getDouble(index);
    }

    public ByteBuffer buffer() {
        return buffer;
    }

    public int capacity() {
        return buffer.capacity();
    }

    public int getLimit() {
        return buffer.limit();
    }

    public int getPosition() {
        return buffer.position();
    }

    public int remaining() {
        return buffer.remaining();
    }

    public ByteBuf setPosition(int newPosition) {
        buffer.position(newPosition);
        return this;
    }

    public ByteBuf setLimit(int newLimit) {
        buffer.limit(newLimit);
        return this;
    }

    public ByteBuf wrapRemaining() {
        // Covers position to limit: position 4 and limit 10 give range 6, so the new buffer reads
        // indices 4 to 9 of the same array; unlike slice, its position stays 4 because it wraps
        // array() directly.
        return wrapRange(getLimit() - getPosition());
    }

    public ByteBuf wrapRange(int range) {
        return ByteBuf.wrap(array(), getPosition(), range);
    }

    public byte[] toBytes() {
        // Returns everything written so far: after 7 bytes are put the position is 7, rewind moves
        // it to 0 and 7 bytes are read, leaving the position at 7 again.
        int len = getPosition();
        rewind();
        return readBytes(len);
    }

    public ByteBuf putByte(byte b) {
        buffer.put(b);
        return this;
    }

    public ByteBuf putChar(char value) {
        buffer.putChar(value);
        return this;
    }

    public ByteBuf putBytes(byte[] src) {
        buffer.put(src);
        return this;
    }

    public ByteBuf putBytes(byte[] src, int offset, int length) {
        buffer.put(src, offset, length);
        return this;
    }

    public ByteBuf putBuffer(ByteBuffer src) {
        buffer.put(src);
        return this;
    }

    public ByteBuf putShort(short value) {
        buffer.putShort(value);
        return this;
    }

    public ByteBuf putInt(int value) {
        buffer.putInt(value);
        return this;
    }

    public ByteBuf putLong(long value) {
        buffer.putLong(value);
        return this;
    }

    public ByteBuf setOrder(ByteOrder bo) {
        // Affects every later multi-byte get and put, including the short string prefix.
        buffer.order(bo);
        return this;
    }

    public ByteBuf putDouble(double value) {
        buffer.putDouble(value);
        return this;
    }

    public ByteBuf putFloat(float value) {
        buffer.putFloat(value);
        return this;
    }

    public ByteBuf putByte(int index, byte value) {
        buffer.put(index, value);
        return this;
    }

    public ByteBuf putChar(int index, char value) {
        buffer.putChar(index, value);
        return this;
    }

    public ByteBuf putShort(int index, short value) {
        buffer.putShort(index, value);
        return this;
    }

    public ByteBuf putInt(int index, int value) {
        buffer.putInt(index, value);
        return this;
    }

    public ByteBuf putLong(int index, long value) {
        buffer.putLong(index, value);
        return this;
    }

    public ByteBuf putFloat(int index, float value) {
        buffer.putFloat(index, value);
        return this;
    }

    public ByteBuf putDouble(int index, double value) {
        buffer.putDouble(index, value);
        return this;
    }


    public ByteBuf putString(String value) {
        return putString(value, LEN_DEFAULT);
    }

    public ByteBuf putString(String value, byte lenCnt) {
        try {
            byte[] valueBytes = value.getBytes("UTF-8");
            // Any lenCnt other than LEN_BYTE writes a 2-byte prefix; the cast keeps only the low
            // bits of the length, so 300 bytes with a byte prefix writes 44.
            if (lenCnt == LEN_BYTE) {
                putByte((byte) valueBytes.length);
            } else {
                putShort((short) valueBytes.length);
            }
            // Throws BufferOverflowException if the bytes do not fit, after the prefix has already
            // been written.
            putBytes(valueBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ByteBuf readInto(byte[] bytes) {
        buffer.get(bytes);
        return this;
    }

    public ByteBuf readInto(byte[] bytes, int offset, int length) {
        buffer.get(bytes, offset, length);
        return this;
    }

    public byte[] readBytes(int len) {
        // Reads exactly len bytes and throws BufferUnderflowException if fewer remain; len 0 gives
        // an empty array.
        byte[] readBytes = new byte[len];
        readInto(readBytes);
        return readBytes;
    }

    public String readString() {
        return readString(LEN_DEFAULT);
    }

    public String readString(int lenCnt) {
        // The prefix is read unsigned: a byte prefix gives 0..255 and a short prefix 0..65535.
        int length = lenCnt == LEN_BYTE ? getByte() & MASKS[LEN_BYTE] : getShort() & MASKS[LEN_SHORT];
        // Example: a byte prefix 0xC8 reads as -56 and masks to 200, so 200 bytes follow; as in
        // putString, any lenCnt other than LEN_BYTE means a short prefix.
        byte[] readBytes = new byte[length];
        readInto(readBytes);
        // Stays empty only if the charset is unsupported, and by then the bytes have already been
        // consumed.
        String value = "";
        try {
            value = new String(readBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 写入blockSize个0字节
     */
    public ByteBuf pad(int blockSize) {
        // Zero or a negative count writes nothing; each zero byte advances the position by one.
        while (blockSize-- > 0) {
            buffer.put((byte) 0);
        }
        return this;
    }

    /**
     * Indexed by prefix width: MASKS[1] keeps 8 bits and MASKS[2] keeps 16; entry 0 is not read by
     * readString.
     */
    public final static int[] MASKS = {0, 0xFF, 0xFFFF};
}
