/*
 * Serializes, under sub-code 0x2d7, the dungeon configs that DUNGEON_FAILED_CONFIG lists for the
 * given id: a short count, then each entry's id, its name and a fixed string literal.
 */
package com.telrelix.arpg.protocol.detail;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.dungeon.DungeonConfig;
import com.telrelix.bytes.ByteBuf;

import java.util.List;

public class DescriptionPacket extends BaseMessage {

    private int id;

    public DescriptionPacket(int id) {
        this.id = id;
    }

    @Override
    public short getSubCode() {
        return 0x2d7;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        List list = DUNGEON_FAILED_CONFIG.getListById(Integer.valueOf(id));
        // A null lookup is sent as a count of zero, so the loop never touches the list; otherwise
        // the size is narrowed to a short before it is written.
        short count = (short) (list == null ? 0 : list.size());
        buf.putShort(count);
        for (int i = 0; i < count; i++) {
            buf.putShort(((DungeonConfig) list.get(i)).getId());
            buf.putString(((DungeonConfig) list.get(i)).getName());
            buf.putString("这是描述");
        }
    }

}
