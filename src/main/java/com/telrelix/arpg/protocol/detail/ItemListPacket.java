/*
 * Builds packet 0x10b, a menu of entries that DUNGEON_FAILED_CONFIG.getMatching returns for the
 * player's weight. The constructor first sets each MenuEntry's marked flag from the player's
 * weight and bag. writeBody then sends the id, a byte count and, for each entry, its function, two
 * icons, name, description and the flag as 0 or 1.
 */
package com.telrelix.arpg.protocol.detail;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.loader.config.MenuEntry;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

import java.util.Iterator;
import java.util.List;

public class ItemListPacket extends BaseMessage {

    private List items;
    private int id;

    public ItemListPacket(int id, Player player) {
        this.id = id;
        items = DUNGEON_FAILED_CONFIG.getMatching(player.getWeight());
        for (Iterator ite = items.iterator(); ite.hasNext(); ) {
            MenuEntry me = (MenuEntry) ite.next();
            // Reaching this with function 50 below level 50 marks it and moves on to the
            // next entry.
            if (me.getFunction() == 50 && player.getWeight() < 50) {
                me.setMarked(true);
                continue;
            }
            // Trace: function 50 at a weight of exactly 50 is unmarked. Function 50 above 50, and
            // every other function, is marked here; for example, function 50 at weight 60 ends up
            // true.
            if (me.getFunction() == 50 && player.getWeight() == 50) {
                me.setMarked(false);
            } else {
                me.setMarked(true);
            }
            // Function 23 is then unmarked when the bag's used slots, capacity minus free slots,
            // are at least 4. For example, capacity 20 with 16 free gives 4 used and clears the
            // mark.
            if (me.getFunction() == 23 && player.getBag().getCapacity() - player.getBag().getFreeSlots() >= 4) {
                me.setMarked(false);
            }
        }
    }

    @Override
    public short getSubCode() {
        return 0x10b;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        buf.putInt(id);
        // The entry count goes out as a single byte.
        buf.putByte((byte) items.size());
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            MenuEntry me = (MenuEntry) it.next();
            buf.putByte(me.getFunction());
            buf.putShort(me.getIcon());
            buf.putShort(me.getIconPressed());
            buf.putString(me.getName());
            buf.putString(me.getDesc());
            buf.putByte((byte) (me.isMarked() ? 1 : 0));
        }
    }

}
