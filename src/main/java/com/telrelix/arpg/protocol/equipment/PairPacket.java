/*
 * Builds packet 0x2e9, whose body is just the two bytes given to the constructor, first then
 * second.
 */
package com.telrelix.arpg.protocol.equipment;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class PairPacket extends BaseMessage {

    private byte first;
    private byte second;

    public PairPacket(byte first, byte second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public short getSubCode() {
        return 0x2e9;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        buf.putByte(first);
        buf.putByte(second);
    }

}
