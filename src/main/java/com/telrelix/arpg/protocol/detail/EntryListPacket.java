/*
 * Builds packet 0x26, which lists award entries behind three flag bytes: active, mode and hidden.
 * The constructor turns the boolean into 0 or 1 and replaces a null list with an empty one, so
 * writeBody can always take its size. setHidden can change the hidden byte before the body is
 * written.
 */
package com.telrelix.arpg.protocol.detail;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.bytes.ByteBuf;

import java.util.Collections;
import java.util.List;

public class EntryListPacket extends BaseMessage {

    private List entries;
    private byte mode;
    private byte active;
    /**
     * Starts at 1. setHidden(true) stores 0 and setHidden(false) stores 1, so the byte on the wire
     * is the inverse of the argument.
     */
    private byte hidden = 1;

    public EntryListPacket(List entries, boolean active, byte mode) {
        this.active = (byte) (!active ? 0 : 1);
        this.mode = mode;
        if (entries == null) {
            this.entries = Collections.emptyList();
        } else {
            this.entries = entries;
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = (byte) (hidden ? 0 : 1);
    }

    @Override
    public short getSubCode() {
        return 0x26;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        buf.putByte(active);
        buf.putByte(mode);
        buf.putByte(hidden);
        // Both the entry count and the loop index are bytes, so this layout relies on the list
        // holding no more than 127 entries.
        byte len = (byte) entries.size();
        buf.putByte(len);
        for (byte i = 0; i < len; i++) {
            AwardEntry ae = (AwardEntry) entries.get(i);
            buf.putByte(ae.getItem().getType());
            buf.putByte((byte) ae.getItem().getLevel());
            buf.putString(ae.getItem().getName());
            buf.putByte(ae.getItem().getColor());
            // The four-byte count is written only for tradable items, so a reader must use the
            // item to decide whether it comes before the description.
            if (ae.getItem().isTradable()) {
                buf.putInt(ae.getCount());
            }
            // The description uses the putString overload with an extra byte argument of 2, unlike
            // the name string above.
            buf.putString(ae.getItem().getDescription(), (byte) 2);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append(" ").append(active).append(" ").append(entries).toString();
    }

}
