/*
 * Builds packet 0xe4 from the gameContext instance. The body is a state byte, then the slot string
 * written through putString with an extra byte argument of 2.
 */
package com.telrelix.arpg.protocol.misc;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.bytes.ByteBuf;

public class PlayerStatusPacket extends BaseMessage {

    @Override
    public short getSubCode() {
        return 0xe4;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        buf.putByte(gameContext.getInstance().getState());
        buf.putString(gameContext.getInstance().getSlot(), (byte) 2);
    }

}
