/*
 * Sends a single byte under opcode 79: write emits the opcode as a short, followed by the one byte
 * given to the constructor.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

public class ByteValueMessage implements Message2 {

    private byte value;

    public ByteValueMessage(final byte value) {
        this.value = value;
    }

    @Override
    public short getOpcode() {
        return 79;
    }

    @Override
    public void write(ByteBuf buf) {
        buf.putShort(getOpcode());
        buf.putByte(value);
    }
}
