/*
 * Builds packet 0x2e1, which lists every type 0 prop and then every type 1 prop from PROP_MANAGER,
 * each with the player's bag count. The mode decides each entry's layout. Mode 0 sends the icon,
 * name, quality color, count and description. Any other mode sends only the id, the mode and the
 * count.
 */
package com.telrelix.arpg.protocol.equipment;

import com.telrelix.arpg.c.b.message.BaseMessage;
import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.bytes.ByteBuf;

import java.util.Iterator;
import java.util.List;

public class BagListPacket extends BaseMessage {

    private Player player;
    private byte mode;

    public BagListPacket(Player player, byte mode) {
        this.player = player;
        this.mode = mode;
    }

    @Override
    public short getSubCode() {
        return 0x2e1;
    }

    @Override
    public void writeBody(ByteBuf buf) {
        List tools = PROP_MANAGER.getAllByType((byte) 0);
        List others = PROP_MANAGER.getAllByType((byte) 1);

        // One byte carries the combined size of both lists, and the two loops below write their
        // entries in that same order, type 0 first.
        buf.putByte((byte) (tools.size() + others.size()));

        for (Iterator ite = tools.iterator(); ite.hasNext(); ) {
            Prop prop = (Prop) ite.next();
            int id = prop.getUniqueId();
            // The unique id is narrowed to a byte on the wire, while the full int id is used for
            // the bag lookup.
            buf.putByte((byte) id);
            // Each entry repeats the mode byte, so a reader can choose the layout of every entry
            // on its own.
            buf.putByte(mode);
            if (mode == 0) {
                buf.putByte((byte) prop.getIcon());
                buf.putString(prop.getName());
                buf.putByte(prop.getQualityColor());
                buf.putInt(player.getBag().countById(id));
                buf.putString(prop.getDesc());
            } else {
                buf.putInt(player.getBag().countById(id));
            }//end if
        }//end for ite

        // Same layout as the loop above; the two loops differ only in the list they walk.
        for (Iterator ite = others.iterator(); ite.hasNext(); ) {
            Prop prop = (Prop) ite.next();
            int id = prop.getUniqueId();
            buf.putByte((byte) id);
            buf.putByte(mode);
            if (mode == 0) {
                buf.putByte((byte) prop.getIcon());
                buf.putString(prop.getName());
                buf.putByte(prop.getQualityColor());
                buf.putInt(player.getBag().countById(id));
                buf.putString(prop.getDesc());
            } else {
                buf.putInt(player.getBag().countById(id));
            }//end if
        }//end for ite
    }//end writeBody

}
