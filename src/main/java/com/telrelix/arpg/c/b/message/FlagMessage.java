/*
 * Sends one boolean under opcode 70; it is stored as byte 1 for true and 0 for false, and written
 * after the opcode, which goes out as a short.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

public class FlagMessage implements Message2 {

    private byte flag;

    public FlagMessage(final boolean flag) {
        this.flag = (byte) (flag ? 1 : 0);
    }

    @Override
    public short getOpcode() {
        return 70;
    }

    @Override
    public void write(ByteBuf buf) {
        buf.putShort(getOpcode());
        buf.putByte(flag);
    }
}
