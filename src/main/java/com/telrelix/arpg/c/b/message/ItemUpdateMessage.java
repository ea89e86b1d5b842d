/*
 * Writes opcode 57, then a one-byte item type and a four-byte value, both fixed at construction.
 */
package com.telrelix.arpg.c.b.message;

import com.telrelix.bytes.ByteBuf;

public class ItemUpdateMessage implements Message2
{
    private byte itemType;
    private int itemValue;

    public ItemUpdateMessage(byte itemType,int itemValue)
    {
        this.itemType = itemType;
        this.itemValue = itemValue;
    }

    @Override
    public short getOpcode()
    {
        return OPCODE_57;
    }

    @Override
    public void write(ByteBuf buf)
    {
        buf.putShort(getOpcode());
        buf.putByte(itemType);
        buf.putInt(itemValue);
    }

}
